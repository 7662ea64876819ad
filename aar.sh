#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the AARs in target/aar (the test-only androidx ones into
# test-classes), links the app's and the support library's resources with Debian's aapt into
# target/app.apk and target/r/**/R.java, and points Robolectric at them.
set -e
cd target
mkdir -p r test-classes/com/android/tools
res= pkgs=
for a in aar/*.aar; do
  d=${a%.aar}
  rm -rf $d && unzip -qo $a -d $d
  case $a in
    aar/androidx.*) unzip -qo $d/classes.jar -d test-classes ;;
    *) unzip -qo $d/classes.jar -d classes
       [ -d $d/res ] && res="$res -S $d/res"
       pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)" ;;
  esac
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F app.apk --extra-packages ${pkgs#:}
cat > test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_merged_assets=$PWD/assets
android_resource_apk=$PWD/app.apk
android_custom_package=com.wellerex.mp3.songs
EOF
