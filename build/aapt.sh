#!/usr/bin/env bash
# Unpacks the AARs Maven resolved, puts their classes in target/classes, and runs Debian's aapt
# over the app's and the AARs' resources: R for every package and the resource apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T="${1:-$PWD/target}"
rm -rf "$T/aar" "$T/generated-sources/r" "$T/test-config"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-config/com/android/tools"
RES=(-S src/main/res)
PKGS=()
IFS=: read -ra AARS < "$T/aars.txt" || true
for aar in "${AARS[@]}"; do
  [ -f "$aar" ] || continue
  d="$T/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
PKGS+=(com.zalrelin.pickerviewlibrary)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-config/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=sjz.cn.bill.placeorder
P
