#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs' classes beside the project's own (Maven puts
# no AAR on a class path), makes R.java and target/resources.ap_ with aapt, and tells Robolectric
# where the manifest and the resources are.
set -euo pipefail
t=$PWD/target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
unpack() { # $1: the AAR, $2: the class folder
  local d="$t/aar/$(basename "$1" .aar)" j
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}
args=() packages=()
for aar in $(tr ':' ' ' < "$t/aars.txt"); do
  unpack "$aar" "$t/classes"
  d="$t/aar/$(basename "$aar" .aar)"
  [ -d "$d/res" ] && args+=(-S "$d/res")
  [ -s "$d/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in $(tr ':' ' ' < "$t/test-aars.txt"); do
  grep -q "$aar" "$t/aars.txt" || unpack "$aar" "$t/test-classes"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.telralin
END
