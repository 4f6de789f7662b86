#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs (classes onto the class path, res into
# aapt) and runs Debian's aapt over src/main/res and the libraries' res: R.java for the app, the pay-code
# SDK and each library package, and the resource APK + test_config.properties that Robolectric reads.
set -euo pipefail
T=${1:-target}; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/aar-res $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
pkgs=(com.brameza.offcodesdk); res=()
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  if [ ! -d "$d" ]; then
    unzip -q -o "$f" -d "$d"
    out=$T/classes; case $n in monitor-*) out=$T/test-classes;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $out -x 'META-INF/*' 2>/dev/null || true; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      cp -r "$d/res" $T/aar-res/$n
      # aapt v1 text fixes: <id name=..>, format= on android: attrs in styleables, forward @id refs
      find $T/aar-res/$n -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g; s#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
      find $T/aar-res/$n -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -d $T/aar-res/$n ] && res+=(-S $T/aar-res/$n)
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -d $T/aar-res/$n ] && pkgs+=("$p")
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I $FW --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_ 2>&1 | { grep -v 'libpng warning' || true; }
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(realpath $T)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=cn.edu.belriza.PKUAndroid
P
