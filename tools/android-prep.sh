#!/usr/bin/env bash
# Android resource/AAR preparation for a plain-Maven build (no Android SDK, no Gradle).
# Called by exec-maven-plugin in the generate-sources phase, after
# maven-dependency-plugin:copy-dependencies has copied every AAR dependency into
#   target/aar-files/main/<groupId>.<artifactId>-<version>.aar  (compile scope: appcompat, design, ...)
#   target/aar-files/test/...                                   (test-only: androidx.test:monitor, ...)
#
# It
#   0. unzips each AAR to target/aar/<name>/ (main) or target/aar-test/<name>/ (test);
#   1. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (or target/test-classes),
#      which is on the compile/test classpath of kotlinc, javac and surefire;
#   2. runs Debian's aapt (v1) over src/main/res + every AAR res/ dir -> R.java for the app package and
#      (via --extra-packages) for every library package, plus a binary resource apk for Robolectric;
#   3. writes com/android/tools/test_config.properties (Robolectric "build system API") to target/test-classes.
#
# Usage: android-prep.sh <basedir> <buildDir> <appPackage> <frameworkResApk>
set -euo pipefail

BASEDIR=$(cd "${1:?basedir}" && pwd)
TARGET=${2:?build directory}
APP_PACKAGE=${3:?app package}
FRAMEWORK_RES=${4:-/usr/share/android-framework-res/framework-res.apk}

AAPT=${AAPT:-aapt}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
GEN_R=$TARGET/generated-sources/r
OUT=$TARGET/android
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes

command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found. Install: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing. Install: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$GEN_R" "$OUT" "$CLASSES" "$TEST_CLASSES" "$TEST_CLASSES/com/android/tools"

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

extract_jars() { # <aar dir> <dest classes dir>
  local aar=$1 dest=$2 jar
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qqo "$jar" -d "$dest" -x 'META-INF/*'
  done
}

# ---- 0. unzip AARs ------------------------------------------------------------------------------
unpack_aars() { # <dir with .aar files> <dest>
  local f name
  rm -rf "$2" && mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    name=$(basename "$f" .aar)
    unzip -qo "$f" -d "$2/$name"
  done
}
unpack_aars "$TARGET/aar-files/main" "$TARGET/aar"
unpack_aars "$TARGET/aar-files/test" "$TARGET/aar-test"

# ---- 1. classes ------------------------------------------------------------------------------
res_args=()
extra_pkgs=()
shopt -s nullglob
for aar in "$TARGET"/aar/*/; do
  aar=${aar%/}
  extract_jars "$aar" "$CLASSES"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res_args+=(-S "$aar/res")
  fi
  # Every library whose R.txt is non-empty was compiled against <its package>.R -> generate it.
  if [ -s "$aar/R.txt" ]; then
    extra_pkgs+=("$(manifest_package "$aar/AndroidManifest.xml")")
  fi
done
for aar in "$TARGET"/aar-test/*/; do
  extract_jars "${aar%/}" "$TEST_CLASSES"
done

# ---- 2. aapt -----------------------------------------------------------------------------------
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")
extra_pkgs+=(ai.talbevan.ttcloud.sdk com.obdeno.common.res)
extra=$(IFS=:; echo "${extra_pkgs[*]}")

rm -rf "$GEN_R" && mkdir -p "$GEN_R"
"$AAPT" package -f -m \
  --auto-add-overlay \
  --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  -S "$APP_RES" "${res_args[@]}" \
  "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN_R" \
  -F "$OUT/resources.ap_"

# ---- 3. Robolectric test_config.properties ---------------------------------------------------
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
EOF

echo "android-prep: $(ls -d "$TARGET"/aar/*/ | wc -l) AARs, R for $APP_PACKAGE + ${#extra_pkgs[@]} library packages, apk $OUT/resources.ap_"
