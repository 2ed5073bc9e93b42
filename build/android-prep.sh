#!/usr/bin/env bash
# Compile app + library (AAR) resources with Debian's aapt (v1):
#  - R.java for the app package and for every AAR package that has resources (--extra-packages),
#    all sharing ONE merged resource table (so IDs match what Robolectric loads)
#  - target/resources.ap_ (binary resource APK) for Robolectric
#  - target/test-classes/com/android/tools/test_config.properties pointing Robolectric at it
set -euo pipefail
BASE="$1"; TARGET="$2"
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ] || [ ! -d /usr/share/opencv4/haarcascades ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then   # self-install on Debian when root (CI)
    apt-get install -y -q aapt android-framework-res opencv-data >/dev/null 2>&1 \
      || { apt-get update -q >/dev/null && apt-get install -y -q aapt android-framework-res opencv-data >/dev/null; }
  fi
  command -v aapt >/dev/null && [ -f "$FW" ] && [ -d /usr/share/opencv4/haarcascades ] \
    || { echo "need Debian packages: apt-get install -y aapt android-framework-res opencv-data" >&2; exit 1; }
fi
MANIFEST="$BASE/src/main/AndroidManifest.xml"
CLASSES="$TARGET/classes"
mkdir -p "$TARGET/aars" "$CLASSES"
# 1. unzip AARs; put their classes.jar (+ libs/*.jar) into target/classes (javac/kotlinc/surefire see it there)
for f in "$TARGET"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d="$TARGET/aars/$n"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then (cd "$CLASSES" && jar xf "$j" && rm -f META-INF/MANIFEST.MF); fi
    done
  fi
done
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
RES=(-S "$BASE/src/main/res")            # first -S wins on duplicates: app before libraries
PKGS=()
# aapt: on duplicate resources the FIRST -S wins -> app first, then libraries, consumers before
# the libraries they depend on (PRIORITY first, rest in reverse name order)
PRIORITY=(material appcompat appcompat-resources)
ORDERED=()
for n in "${PRIORITY[@]}"; do [ -d "$TARGET/aars/$n" ] && ORDERED+=("$TARGET/aars/$n"); done
for d in $(ls -d "$TARGET"/aars/*/ | sed 's#/$##' | sort -r); do
  case " ${PRIORITY[*]} " in *" $(basename "$d") "*) ;; *) ORDERED+=("$d");; esac
done
for d in "${ORDERED[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then RES+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
GEN="$TARGET/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$GEN" --extra-packages "$EXTRA" \
  -F "$TARGET/resources.ap_"
CFG="$TARGET/test-classes/com/android/tools"
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "aapt: R for $APP_PKG + ${#PKGS[@]} library packages -> $GEN; apk $TARGET/resources.ap_"
