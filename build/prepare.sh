#!/usr/bin/env bash
# Android steps that Maven has no plugin for here: unpack the AARs that Maven copied to
# target/aar, compile src/main/res with every AAR's res/ through Debian's aapt into R classes
# and the resource package Robolectric reads, and put the AARs' classes on the class paths.
# Usage: prepare.sh BASEDIR BUILD_DIR [cordova]
set -euo pipefail
base=$1; out=$2
aars=$out/aar
if [ "${3:-}" = cordova ]; then
  # Cordova's classes after jarjar moved CordovaActivity onto the support AppCompatActivity
  (cd "$out/classes" && unzip -qo "$out/cordova-relocated.jar")
  exit 0
fi
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"
resdirs=(); pkgs=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar); dir=$aars/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case "$name" in
    *.monitor-*|*.espresso-idling-resource-*) dest=$out/test-classes ;;   # Robolectric's test AARs
    org.apache.cordova.framework-*) dest= ;;                                            # Cordova: relocated first
    *) dest=$out/classes ;;
  esac
  [ -n "$dest" ] && [ -f "$dir/classes.jar" ] && (cd "$dest" && unzip -qo "$dir/classes.jar")
  [ -n "$dest" ] && [ "$dest" = "$out/test-classes" ] && continue
  [ -n "$pkg" ] && pkgs+=("$pkg")
  # support 28's resources only: androidx res would clash with them
  if [ -d "$dir/res" ] && [[ "$pkg" != androidx.* ]]; then resdirs+=(-S "$dir/res"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.zennomex.hrms | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${resdirs[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
