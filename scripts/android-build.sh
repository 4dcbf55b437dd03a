#!/usr/bin/env bash
# The Android part of the Maven build (run by pom.xml in generate-sources):
# 1. jetifies the AARs built against the old support library and unpacks every AAR's classes onto target/classes;
# 2. compiles and links all resources with Debian's aapt2 against its framework-res.apk, pinning the ids of the
#    R.java files kept in src/main/java, into target/resources.ap_ (read by Robolectric);
# 3. writes the R classes of the library packages from their R.txt with the final ids.
set -euo pipefail
cd "$(dirname "$0")/.."
T="${1:-target}"
FW=/usr/share/android-framework-res/framework-res.apk
TOOL=(java -cp "$T/tools/*" scripts/AndroidBuild.java)
mkdir -p "$T/unpacked" "$T/aapt" "$T/classes" "$T/generated-sources/r"

jet=()
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar)
  [ -d "$T/unpacked/$n" ] && continue
  case "$n" in refresh-*) jet+=("$f" "$T/aars/$n.jetified") ;; esac
done
[ ${#jet[@]} -eq 0 ] || "${TOOL[@]}" jetify "${jet[@]}"

for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar)
  d="$T/unpacked/$n"
  [ -d "$d" ] && continue
  src="$f"; [ -f "$T/aars/$n.jetified" ] && src="$T/aars/$n.jetified"
  unzip -q -o "$src" -d "$d.tmp"
  for j in "$d.tmp"/classes.jar "$d.tmp"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*'
  done
  if [ -d "$d.tmp/res" ] && [ -n "$(ls -A "$d.tmp/res")" ]; then
    aapt2 compile --dir "$d.tmp/res" -o "$T/aapt/$n.zip"
  fi
  mv "$d.tmp" "$d"
done

rm -f "$T/aapt/app.zip"
[ -d src/main/res ] && aapt2 compile --dir src/main/res -o "$T/aapt/app.zip"

"${TOOL[@]}" stableids "$T/aapt/stable-ids.txt" src/main/java/com/selvavo/zlpx/R.java src/main/java/com/selvavo/library/base/R.java \
  src/main/java/com/selvavo/module/account/R.java src/main/java/androidx/recyclerview/R.java

libs=()
for z in "$T"/aapt/*.zip; do [ "$z" = "$T/aapt/app.zip" ] || libs+=("$z"); done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
app=(); [ -f "$T/aapt/app.zip" ] && app=(-R "$T/aapt/app.zip")
aapt2 link -I "$FW" --manifest src/main/AndroidManifest.xml --stable-ids "$T/aapt/stable-ids.txt" \
  --auto-add-overlay "${assets[@]}" -o "$T/resources.ap_" --output-text-symbols "$T/aapt/R.txt" \
  "${libs[@]}" "${app[@]}"

"${TOOL[@]}" rclasses "$T/aapt/R.txt" "$T/generated-sources/r" "$T"/unpacked/*
