/*
 * Lists saved web page titles read from an SQLite database in the OfflineWeb folder on external
 * storage, and lets the user delete one. onCreate reads the filter and display settings from the
 * launching intent, creates tblstudent if it is absent, loads the matching titles into mtitle
 * through access, then binds that array to the ListView. Tapping an item records its title and
 * position and opens a confirmation dialog. Confirming removes the page file and the matching
 * database row. The helpers open the shared db field through createdb and close it again before
 * returning.
 */
package com.fenrozo.app.offlineweb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class Manager extends AppCompatActivity {
	
	
	Button exit;
	File file;
	String basePath;
	
	ListView mlist;
	ArrayAdapter<String> madapter;
	
	SQLiteDatabase db;
	
	String[]mtitle;
	
	String urltitle;
	String mbookmark[];
	String mtag[];
	
	String chooser,type;
	String columnname;
	
	int mposition;
	int colindex;
	ArrayList<String>titlelist;
	
	
@Override
protected void onCreate(Bundle savedInstanceState)
{
   super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_manager);
    Toolbar toolbar =findViewById(R.id.toolbar);
	setSupportActionBar(toolbar);
	
	mlist=findViewById(R.id.list2);
	exit=findViewById(R.id.exit);
	
	 // The folder is created if missing, and the result of mkdir is not checked.
	 file = new File(Environment.getExternalStorageDirectory(), File.separator + "OfflineWeb/");
			file.mkdir();
	// The "column" extra names the WHERE column and "tokenname" the value it must equal. "indes"
	// is the cursor column index shown as the title, and "type" is the column matched when
	// deleting.
	Bundle getbundle=getIntent().getExtras();
	columnname=getbundle.getString("column");
	chooser=getbundle.getString("tokenname");
	colindex=getbundle.getInt("indes");
	type=getbundle.getString("type");
	
	basePath = file.getPath();
	
   // existtable returns true when the table is missing, so the table is created only on first use.
   // This must run before access, which queries tblstudent.
   if(existtable()) createtablesd();
   access();	
 mlinklist();
 
 exit.setOnClickListener(new View.OnClickListener(){

	@Override
	public void onClick(View v) {
		exit();
	}
	 
 });
}


public void exit()
{
	finish();
	onStop();
}


// When Web name is Delete From List It Will Also Delete From Database
public void deleterow(String fname,String col)
{
	
	// The .xml file is tried first, and the .mht file only when no .xml exists. For example,
	// "news" checks basePath/news.xml, then basePath/news.mht.
	file = new File(basePath+"/"+fname+ ".xml");
	
	if(file.exists())
	{
  if(file.delete())
  {
	  Toast.makeText(this, fname +"is deleted", Toast.LENGTH_SHORT).show();
  }
  
 }
	else if(!file.exists())
	{
		file = new File(basePath+"/"+fname+ ".mht");
		if(file.delete())
		  {
			  Toast.makeText(this, fname +"is deleted", Toast.LENGTH_SHORT).show();
		  }
		
	}
	
   
	
	createdb();
	if(db==null) return;
	  
	// Every row whose col equals urltitle is removed, so duplicate titles go together. Only the
	// value is bound as a parameter.
	db.execSQL("DELETE FROM tblstudent  WHERE "+col+"=?", new Object[]{urltitle});
 db.close();

 madapter.notifyDataSetChanged();
	madapter.notifyDataSetInvalidated();
	
}


public void showdialog()
{
	createdb();
	if(db!=null) db.close();
	
	new AlertDialog.Builder(this).setTitle("You Will Delete Webpage")
		  .setMessage("Are you sure to delete webpage")
		  .setPositiveButton("Delete",new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// urltitle and mposition were set by the item click before this dialog was shown.
				deleterow(urltitle, type);
				mtitle[mposition]="";
			
				
			}
			 
		  })
		  .setNegativeButton("Cancel", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int whichOne) {
				dialog.dismiss();
				
			}
			  
		  }).show();
	
	
}




// Listview Event Click
public void mlinklist()
{
	 
	mlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> _av, View _v, int _index,
				long _id) {
			// The clicked index maps straight into mtitle because the adapter below is built on
			// that same array.
			urltitle=mtitle[_index].toString();
			mposition=_index;
			showdialog();
			
		}
		
	});
	
	
	// The adapter wraps mtitle, which access filled before this method runs.
	madapter= new ArrayAdapter<String>(this,
			R.layout.titlestyle,R.id.mytext1,mtitle);
	
	mlist.setAdapter(madapter);
	
}


//Insert Data From Database to Array
public void access()
{
	// Starting with an empty array means the adapter still has data when the database cannot be
	// opened.
	mtitle= new String[0];
	try {
		createdb();
		if(db==null) return;
		Cursor cur =db.rawQuery("Select * from tblstudent where "+columnname+"=?", new String[]{String.valueOf(chooser)});
		int c=cur.getCount();
		// Rows are written from the end backward. With 3 rows, the cursor's first row lands in
		// mtitle[2] and its last in mtitle[0], so the last row is listed first.
		int i=c-1;
		
		 mtitle= new String[c];
          mbookmark= new String[c];
          mtag = new String[c];
     
     // Fill the titles in reverse order
     while(cur.moveToNext())
		{
			   mtitle[i]=cur.getString(colindex);
			 i--; 
			   
		}
     
	    
	    cur.close();
	    db.close();
	} catch (SQLiteException s) {
		
		db.close();
		Toast.makeText(this, s.getMessage(), Toast.LENGTH_LONG).show();
	}
	
		
	
}



// Create Database In Specific Directory 


public void createdb()
{
	// The database is a file named Offline inside the OfflineWeb folder.
	final String dbPath = basePath +"/Offline";
	 
	try {
		// Opens basePath/Offline and creates the file if it is not there. On failure a toast
		// is shown and db is left null.
		db=SQLiteDatabase.openDatabase(dbPath, null,
	        SQLiteDatabase.CREATE_IF_NECESSARY);
		 
		 
	 }catch(SQLiteException e)
	 {
		 db=null;
		 Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
	 }
}
public void createtablesd()
{
 createdb();
	if(db==null) return;
	
	  db.beginTransaction();
	  try{
		  // If the create fails, for example because the table already exists, a toast shows the
		  // error and endTransaction rolls back.
		  db.execSQL("Create table tblstudent( SID integer primary key autoincrement, name text, mydata text, family text, work text,friend text,travel text,general text,notes text)");
		  db.setTransactionSuccessful();
	  } catch(SQLiteException e){
		  Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		
	}finally{  
	     
	    db.endTransaction();
	  db.close();
	}
	
	db.close();
 
}


public boolean existtable()
{
	createdb();
	if(db==null) return false;
	
	// sqlite_master holds one row per schema object, so zero rows means tblstudent does not exist.
	String squery="SELECT name FROM sqlite_master  WHERE type='table' AND name='tblstudent' ";
	             Cursor c=db.rawQuery(squery, null);
	  
	             int res=c.getCount();
	             c.close();
	            
	  db.close();
	 
	// True means tblstudent is missing; false also when the database cannot be opened.
	return res == 0;
	 
}



// Insert Data To Table

public void insertdata(String title,String bookmark,String tag,String urllink)
{
	createdb();
	if(db==null) return;
	 db.beginTransaction();
	  try{
		  // title, bookmark, tag and urllink are stored in the name, mydata, family and work
		  // columns, in that order.
		  db.execSQL("Insert into tblstudent (name,mydata,family,work) values (?,?,?,?)", new Object[]{title, bookmark, tag, urllink});
		  db.setTransactionSuccessful();
	  } catch(SQLiteException e){
		  Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
	
	}finally{  
	//if success commit else rollback
	
	    db.endTransaction();
	  db.close();
	}
	
	db.close();
	
	
}



}
