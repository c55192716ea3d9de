#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to <build dir>/aar (its classes join target/classes), then
# compiles src/main/res with every unpacked AAR's res/ into R.java (one R for each package that
# uses one) and the resource APK that Robolectric reads, with the assets and git.log, then writes
# Robolectric's test_config.
# Usage: tools/aapt.sh <project dir> <build dir> <framework-res.apk>
set -euo pipefail
base=$1; out=$2; framework=$3
aars="$out/aar"
mkdir -p "$out/classes"
for a in "$aars"/*.aar; do
  d="${a%.aar}"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "$a")
  fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out/classes" && jar xf "$j")
  done
done
app_pkg=fr.zenberel.modules.menu
# the app's own packages whose code uses R
pkgs="fr.zenberel.modules.appswitch fr.zenberel.modules.article fr.zenberel.modules.common
fr.zenberel.modules.dynamic fr.zenberel.modules.favourites fr.zenberel.modules.practicalinfos
fr.zenberel.modules.settings fr.zenberel.modules.socialplus fr.zenberel.modules.supermodule
fr.zenberel.modules.notifications fr.zenberel.modules.tutorial fr.zenberel.components.pdf"
res_args=()
for d in "$aars"/*/; do
  # libraries load their own R at run time: give each its package's R too
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && pkgs="$pkgs $p"
  fi
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
extra=$(echo $pkgs | tr ' ' '\n' | grep -vx "$app_pkg" | sort -u | paste -sd: -)
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
# the app's assets, and git.log: the one-line log of the commit built (empty without git history)
rm -rf "$out/assets"; mkdir -p "$out/assets"
[ -d "$base/src/main/assets" ] && cp -R "$base/src/main/assets/." "$out/assets/"
git -C "$base" log -1 --oneline > "$out/assets/git.log" 2>/dev/null || true
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" -A "$out/assets" \
  -I "$framework" \
  -J "$out/generated-sources/r" \
  -F "$out/resources.ap_" \
  --extra-packages "$extra"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$out/assets
android_custom_package=$app_pkg
PROPS
