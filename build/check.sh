#!/usr/bin/env bash
# Developer check: compiles every first-commit source that the pom does not exclude, with stubs/
# and new sources, to a private folder; prints javac's errors. Needs one `mvn compile` done first
# (for target/classes with the AAR classes and the dependency class path in target/cp.txt).
# Usage: build/check.sh OUT_DIR [extra javac args]
set -uo pipefail
cd "$(dirname "$0")/.."
out=${1:?out dir}; shift
mkdir -p "$out/gen" "$out/classes"
aars=(); for d in target/aar/*/; do
  grep -q 'package="androidx' "$d/AndroidManifest.xml" || { [ -d "$d/res" ] && aars+=(-S "$d/res"); }; done
extra=$(for m in target/aar/*/AndroidManifest.xml; do sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1; done | sort -u | grep -vx com.zennomex.hrms | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${aars[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" --extra-packages "$extra" -F "$out/resources.ap_" || exit 1
excl=$(sed -n 's|.*<exclude>\(.*\)</exclude>.*|src/main/java/\1|p' pom.xml)
find src/main/java stubs "$out/gen" -name '*.java' | grep -vxF -f <(printf '%s\n' $excl) > "$out/files.txt"
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -source 8 -target 8 -d "$out/classes" \
  -cp "target/classes:$(cat target/cp.txt)" "$@" @"$out/files.txt" > "$out/javac.log" 2>&1
rc=$?
grep -v "^warning\|^Note:\|bootstrap class path" "$out/javac.log"
exit $rc
