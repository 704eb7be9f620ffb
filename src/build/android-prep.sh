#!/usr/bin/env bash
# Called by exec-maven-plugin in the generate-sources phase (see pom.xml).
#
#   android-prep.sh <basedir> <build-dir> <app-package>
#
# 1. Unpacks every AAR that maven-dependency-plugin copied to
#    <build-dir>/aar-files/{main,test}/ into <build-dir>/aar/{main,test}/<name>/
#    and extracts its classes.jar (and libs/*.jar) into
#    <build-dir>/classes (main AARs) or <build-dir>/test-classes (test AARs),
#    so they are on javac's and surefire's class path without any extra config.
# 2. Runs Debian's aapt once over the app's res/ plus the res/ of every main AAR:
#    R.java for the app package and for every AAR package that has resources
#    (--extra-packages) go to <build-dir>/generated-sources/r, and the compiled
#    resource package (resources.arsc + binary XML + raw files + manifest) goes
#    to <build-dir>/app-res.ap_, which Robolectric loads via test_config.properties.
set -euo pipefail

BASEDIR=$1
TARGET=$2
APP_PACKAGE=$3
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

for tool in aapt unzip; do
  command -v "$tool" >/dev/null 2>&1 || {
    echo "android-prep.sh: '$tool' not found; run: apt-get update && apt-get install -y aapt android-framework-res unzip" >&2
    exit 1
  }
done
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep.sh: $FRAMEWORK_RES missing; apt-get install -y android-framework-res" >&2; exit 1; }

# java.io.tmpdir of the test JVM (surefire argLine): Robolectric's native runtime
# extracts ~190 MB of fonts/ICU data there; keep it inside target/, not /tmp.
mkdir -p "$TARGET/tmp"

# ---- 1. unpack AARs ---------------------------------------------------------
unpack_scope() {   # $1 = main|test   $2 = classes output dir
  local scope=$1 classes=$2 f name dir jar
  mkdir -p "$classes" "$TARGET/aar/$scope"
  for f in "$TARGET/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    dir=$TARGET/aar/$scope/$name
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$f" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null; fi
    done
  done
}
unpack_scope main "$TARGET/classes"
unpack_scope test "$TARGET/test-classes"

# ---- 2. aapt ----------------------------------------------------------------
GEN=$TARGET/generated-sources/r
rm -rf "$GEN"
mkdir -p "$GEN"

args=(package -f -m --auto-add-overlay
      -M "$BASEDIR/src/main/AndroidManifest.xml"
      -I "$FRAMEWORK_RES"
      -J "$GEN"
      -F "$TARGET/app-res.ap_"
      --output-text-symbols "$TARGET")
[ -d "$BASEDIR/src/main/res" ] && args+=(-S "$BASEDIR/src/main/res")
[ -d "$BASEDIR/src/main/assets" ] && args+=(-A "$BASEDIR/src/main/assets")

extra=()
for dir in "$TARGET"/aar/main/*/; do
  dir=${dir%/}
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
  # every library that has an R.txt with entries gets its own R class (like AGP does)
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && extra+=("$pkg")
  fi
done
if [ ${#extra[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd:)")
fi

echo "android-prep.sh: aapt ${args[*]}"
aapt "${args[@]}"
