#!/usr/bin/env bash
# Generates R (the app's, com.base.app's and each library's) and target/resources.ap_ with aapt,
# puts the libraries' classes where compile and tests see them, and writes Robolectric's test config.
set -euo pipefail
T="$1"; B="$(cd "$(dirname "$0")/.." && pwd)"
res=(-S "$B/res"); pkgs="com.base.app"
for f in "$T"/aarfiles/*; do   # unpack each library archive (AAR, apklib) once
  d="$T/aars/$(basename "${f%.*}")"; [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$f" -d "$d"; }
done
for d in "$T"/aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
  mkdir -p "$T/classes"
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m -J "$T/generated-sources/r" -M "$B/AndroidManifest.xml" "${res[@]}" $( [ -d "$B/assets" ] && echo -A "$B/assets") \
  --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" \
  --extra-packages "$pkgs"
# the first commit's own copies (e.g. Manifest.java) stay; drop what aapt made again
(cd "$T/generated-sources/r" && find . -name '*.java' | while read -r f; do [ ! -f "$B/src/main/java/$f" ] || rm "$f"; done)
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/AndroidManifest.xml
android_merged_assets=$B/assets
android_custom_package=net.sylator.orderbusapp
PROPS
