#!/bin/bash
# Build step, run by pom.xml: unpacks the AARs that copy-dependencies put in target/aar,
# puts each classes.jar on the class path (androidx.test's on the tests' only) and links
# each res/ with the app's: aapt writes R to target/r and the resources to target/resources.ap_.
set -e
cd target
res=() pkgs=()
for aar in aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  case $d in *androidx.test*) out=test-classes ;; *) out=classes ;; esac
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $out
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
mkdir -p r
aapt package -f -m -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J r -F resources.ap_
