#!/bin/bash
# Generate-sources step, run by Maven from the project root after the AARs are copied to
# target/aar/<name>.aar (test-only ones to target/test-aar/). It builds the native stand-in, unpacks
# each AAR into target/aar/<name>/ and its classes into target/classes (test AARs: target/test-classes),
# which puts them on the compile and test class paths, compiles the app's and the AARs' resources with
# aapt 1 into R.java and target/app.ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
T=target
EXTRA=com.tortarex   # packages besides the manifest's and the AARs' that need an R class
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "build/aapt.sh: needs the apt packages aapt and android-framework-res" >&2; exit 1; }

mkdir -p $T/native
gcc -shared -fPIC -o $T/native/libandroidbridge.so stubs/native/androidbridge.c

unpack() { # unpack <aar dir> <classes dir>; once per set of AARs
  local list; list=$(ls -l "$1"/*.aar)
  [ "$(cat "$1/.unpacked" 2>/dev/null)" = "$list" ] && return
  for f in "$1"/*.aar; do
    local d=${f%.aar}
    rm -rf "$d" && unzip -oq "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -oq "$d/classes.jar" -d "$2"
    [ -d "$d/res" ] || continue
    # aapt 1 rewrites: <id name> to <item type="id">, no format on android: attrs, @id/ to @+id/ in layouts
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name=("[^"]*")( */>|>[^<]*</id>)#<item type="id" name=\1/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  done
  echo "$list" > "$1/.unpacked"
}
unpack $T/aar $T/classes
unpack $T/test-aar $T/test-classes

RES=() PKGS=$EXTRA
for d in $T/aar/*/; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  PKGS=$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -S src/main/res "${RES[@]}" "${ASSETS[@]}" -I $FW -J $T/generated-sources/r -F $T/app.ap_ \
  --extra-packages "$PKGS"

mkdir -p $T/test-classes/com/android/tools $T/assets
A=$PWD/$T/assets; [ -d src/main/assets ] && A=$PWD/src/main/assets
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$A
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
