#!/bin/bash
# Builds the app's R, its resource APK and the AARs' classes for Maven (see README.md).
# Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin:copy-dependencies copied the AARs.
#  1. unzips them and puts the AARs' classes.jar into target/classes (main AARs) / target/test-classes (test-only AARs)
#  2. aapt: R.java for the app and every library package + the resource APK for Robolectric
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
# usage: android-res.sh BASEDIR BUILDDIR
set -euo pipefail
base=$1
out=$2
aars=$out/aar
test_aars=$out/test-aar
gen=$out/generated-sources/r
apk=$out/resources.ap_
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$base/src/main/AndroidManifest.xml

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$out/classes" "$out/test-classes/com/android/tools"
rm -rf "$gen"; mkdir -p "$gen"

# 1. unpack the AARs that maven-dependency-plugin:copy-dependencies copied (it has no 'aar' unarchiver),
#    then put their classes.jar (and libs/*.jar) into target/classes, test-only ones into target/test-classes.
#    (R classes are not in an AAR's classes.jar: aapt makes them below)
unpack_aars() { # FROM_DIR TO_DIR CLASSES_DIR
  rm -rf "$2"; mkdir -p "$2"
  [ -d "$1" ] || return 0
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d="$2/$(basename "$a" .aar)"
    unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      # exit 11 = nothing left after the exclusions (support-v4's classes.jar holds only META-INF)
      unzip -qo "$j" -d "$3" -x 'META-INF/MANIFEST.MF' 'META-INF/services/*' 2>/dev/null || [ $? -eq 11 ]
      # ServiceLoader files (ACRA needs its own) are appended, not overwritten
      for s in $(unzip -Z1 "$j" 'META-INF/services/*' 2>/dev/null | grep -v '/$'); do
        mkdir -p "$3/META-INF/services"; unzip -p "$j" "$s" >> "$3/$s"; echo >> "$3/$s"
      done
    done
  done
}
rm -rf "$out/classes/META-INF/services" "$out/test-classes/META-INF/services"
unpack_aars "$out/aar-files" "$aars" "$out/classes"
unpack_aars "$out/test-aar-files" "$test_aars" "$out/test-classes"

# 2. resources: app first (highest priority), then each AAR that has res/
res_args=(-S "$base/src/main/res")
pkgs=()
while IFS= read -r m; do
  d=$(dirname "$m")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  # a library needs its own R class when its R.txt is non-empty
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done < <(find "$aars" -name AndroidManifest.xml | sort)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

assets_args=()
[ -d "$base/src/main/assets" ] && assets_args=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$framework" \
  "${res_args[@]}" "${assets_args[@]}" \
  -J "$gen" \
  --extra-packages "$extra" \
  -F "$apk"

# 3. Robolectric's build-system API (read by org.robolectric.internal.DefaultManifestFactory)
pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=$pkg
PROPS
