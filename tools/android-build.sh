#!/usr/bin/env bash
# The Android steps that Maven has no plugin for, run by exec-maven-plugin in
# generate-sources, after maven-dependency-plugin
# copied every AAR to target/aars/{main,test}/<group path>/<artifact>/<version>/ and the framework
# resources that aapt links against under target/android/framework/.
#  1. AAR classes (classes.jar, libs/*.jar) -> target/classes (test-only AARs -> target/test-classes)
#  2. the manifest that aapt and Robolectric read (package and uses-sdk added when missing)
#  3. aapt (Debian's v1): app res + every AAR's res -> target/android/resources.ap_ and R.txt
#  4. R.java for the app's packages and for every AAR package, ids from that one table
#  5. target/test-classes/com/android/tools/test_config.properties for Robolectric
# Needs: bash, unzip, perl, java, and Debian's aapt (installed here on first use when run as root).
set -euo pipefail
cd "$(dirname "$0")/.."
B=${BUILD_DIR:-target}
APP_PACKAGE=${APP_PACKAGE:?}
APP_EXTRA_PACKAGES=${APP_EXTRA_PACKAGES:-}
APP_RES_DIRS=${APP_RES_DIRS:-src/main/res}
APP_ASSETS_DIR=${APP_ASSETS_DIR:-src/main/assets}
APP_MANIFEST=${APP_MANIFEST:-src/main/AndroidManifest.xml}
MIN_SDK=${MIN_SDK:-24}
TARGET_SDK=${TARGET_SDK:-35}
MAX_RES_VERSION=${MAX_RES_VERSION:-34}
AAPT_INCLUDE=${AAPT_INCLUDE:-}   # empty: target/android/framework (android-all resources.arsc + manifest)
AARS=$B/aars
A=$B/android
GEN=$B/generated-sources/r
if ! command -v aapt >/dev/null; then   # Debian's aapt (v1), for x86-64 and arm64 alike
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    echo "android-build.sh: installing Debian's aapt" >&2
    export DEBIAN_FRONTEND=noninteractive
    apt-get install -y -q aapt >/dev/null || { apt-get update -q >/dev/null && apt-get install -y -q aapt >/dev/null; }
  fi
  command -v aapt >/dev/null || { echo "android-build.sh: aapt not found (apt-get install aapt)" >&2; exit 1; }
fi
rm -rf "$GEN" "$A/app-res"
mkdir -p "$A" "$GEN" "$B/classes" "$B/test-classes/com/android/tools"

# --- 0. unzip the AARs that maven-dependency-plugin copied ---------------------------
for root in "$AARS/main" "$AARS/test"; do
  [ -d "$root" ] || continue
  find "$root" -name '*.aar' | while read -r aar; do
    d=${aar%.aar}   # always afresh: step 3 rewrites res/ in place
    rm -rf "$d"; mkdir -p "$d"
    unzip -qqo "$aar" -d "$d"
  done
done

# --- 1. AAR classes -------------------------------------------------------------
unpack_classes() { # <aar root> <dest>
  [ -d "$1" ] || return 0
  find "$1" \( -name classes.jar -o -path '*/libs/*.jar' \) | sort | while read -r jar; do
    unzip -qqo "$jar" -d "$2"
  done
  rm -rf "$2/META-INF/MANIFEST.MF" "$2/module-info.class" "$2/META-INF/versions"
}
unpack_classes "$AARS/main" "$B/classes"
unpack_classes "$AARS/test" "$B/test-classes"

# --- 2. manifest ----------------------------------------------------------------
# The app's manifest, plus package and uses-sdk when missing (AGP keeps them in build.gradle);
# no manifest merging is done, so the app's manifest declares what it needs from the libraries.
APP_PACKAGE="$APP_PACKAGE" MIN_SDK="$MIN_SDK" TARGET_SDK="$TARGET_SDK" perl -0pe '
  my $pkg = $ENV{APP_PACKAGE};
  s/<manifest\b(?![^>]*\bpackage=)/<manifest package="$pkg"/s;
  s/(<manifest\b[^>]*>)/$1\n    <uses-sdk android:minSdkVersion="$ENV{MIN_SDK}" android:targetSdkVersion="$ENV{TARGET_SDK}" \/>/s unless /<uses-sdk\b/;
' "$APP_MANIFEST" > "$A/AndroidManifest.xml"

# --- 3. aapt ----------------------------------------------------------------------
# aapt v1 predates some aapt2 syntax that AARs (and apps built by AGP) use; rewrite a copy:
#  <id name="x"/>                      -> <item type="id" name="x"/>
#  <macro name="m">v</macro>, @macro/m -> v substituted, definitions dropped
#  <attr format=".." name="android:x"/> in a declare-styleable -> <attr name="android:x"/>
#  <dimen name="x">30%</dimen>        -> <item name="x" type="dimen">30%</item>
#  "@id/x" outside values/ -> "@+id/x" (aapt2 allows forward references to ids, aapt v1 doesn't)
res_dirs=()
i=0
for d in $APP_RES_DIRS; do
  [ -d "$d" ] || continue
  i=$((i+1)); rm -rf "$A/app-res/$i"; mkdir -p "$A/app-res/$i"; cp -r "$d/." "$A/app-res/$i/"
  res_dirs+=("$A/app-res/$i")
done
for root in "$AARS/main" "$AARS/test"; do
  [ -d "$root" ] || continue
  while read -r m; do
    d=$(dirname "$m")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_dirs+=("$d/res"); fi
  done < <(find "$root" -name AndroidManifest.xml | sort)
done
# (directory order is the overlay order: app first, then AARs by path; aapt v1 keeps the first
#  definition of a value and merges declare-styleables, e.g. SearchView of appcompat + material)
find "${res_dirs[@]}" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0ne \
  'while (/<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/sg) { print "$1\t$2\n" }' > "$A/macros.tsv"
find "${res_dirs[@]}" -name '*.xml' -print0 | MACROS="$A/macros.tsv" xargs -0 -r perl -0pi -e '
  BEGIN { local $/ = "\n"; open(my $f, "<", $ENV{MACROS}) or die; while (<$f>) { chomp; my ($k, $v) = split /\t/, $_, 2; $M{$k} = $v } }
  s/<id\s+name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
  s/<id\s+name="([^"]+)"\s*>\s*<\/id>/<item type="id" name="$1"\/>/g;
  s/\s*<macro\b[^>]*>.*?<\/macro>//sg;
  for my $i (1..5) { s/\@macro\/([\w.]+)/exists $M{$1} ? $M{$1} : "\@macro\/$1"/ge }
  s/<attr\s+format="[^"]*"\s+name="(android:[^"]+)"/<attr name="$1"/g;
  s/<attr\s+name="(android:[^"]+)"\s+format="[^"]*"/<attr name="$1"/g;
  s/<dimen\s+name="([^"]+)"\s*>\s*([-\d.]+%p?)\s*<\/dimen>/<item name="$1" type="dimen">$2<\/item>/g;
  s/"\@id\//"\@+id\//g unless $ARGV =~ m{/values[^/]*/[^/]+$};
'
res_args=()
for d in "${res_dirs[@]}"; do res_args+=(-S "$d"); done
asset_args=()
[ -d "$APP_ASSETS_DIR" ] && asset_args+=(-A "$APP_ASSETS_DIR")
lib_pkgs_file=$A/library-packages.txt
: > "$lib_pkgs_file"
for root in "$AARS/main" "$AARS/test"; do
  [ -d "$root" ] || continue
  while read -r m; do
    d=$(dirname "$m")
    pkg=$(perl -ne 'if (/\bpackage="([^"]+)"/) { print $1; exit }' "$m")
    if [ -d "$d/assets" ]; then asset_args+=(-A "$d/assets"); fi
    if [ -n "$pkg" ] && { [ -s "$d/R.txt" ] || [ -d "$d/res" ]; }; then
      echo "$pkg $d/R.txt" >> "$lib_pkgs_file"
    fi
  done < <(find "$root" -name AndroidManifest.xml | sort)
done
aapt package -f --no-crunch --auto-add-overlay \
  -M "$A/AndroidManifest.xml" \
  -I "${AAPT_INCLUDE:-$A/framework}" \
  --max-res-version "$MAX_RES_VERSION" \
  "${res_args[@]}" "${asset_args[@]}" \
  -F "$A/resources.ap_" \
  -m -J "$GEN" --output-text-symbols "$A"

# --- 4. R classes -----------------------------------------------------------------
"${JAVA_HOME:+$JAVA_HOME/bin/}java" tools/RGen.java "$A/R.txt" "$GEN" "$APP_PACKAGE" "$APP_EXTRA_PACKAGES" "$lib_pkgs_file"

# --- 5. Robolectric -------------------------------------------------------------------
abs() { (cd "$(dirname "$1")" && echo "$(pwd)/$(basename "$1")"); }
cat > "$B/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(abs "$A/resources.ap_")
android_merged_manifest=$(abs "$A/AndroidManifest.xml")
android_custom_package=$APP_PACKAGE
EOF
echo "android-build.sh: $(( ${#res_args[@]} / 2 )) res dirs, $(wc -l < "$lib_pkgs_file") library packages -> $A/resources.ap_"
