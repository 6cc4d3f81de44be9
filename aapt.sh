#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# (compile and test scope, transitive ones included) to target/aar/<artifactId>.aar.
#  1. unpacks each AAR to target/aar/<artifactId>/, merges all classes.jar into target/aar/classes/
#     (kotlinc's -classpath, see pom) and copies them into target/classes (javac, surefire);
#  2. aapt: R.java for the app and for every library package whose code uses its R (non-empty R.txt),
#     and the binary resource apk that Robolectric loads (src/test/resources/com/android/tools/).
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target A=$PWD/target/aar
sig=$(ls -l "$A"/*.aar | md5sum)
if [ "$sig" != "$(cat "$A/.sig" 2>/dev/null)" ] || [ ! -d "$T/classes/android" ]; then
  rm -rf "$A/classes"; mkdir -p "$A/classes"
  for a in "$A"/*.aar; do
    d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$a")
    if [ -f "$d/classes.jar" ]; then (cd "$A/classes" && jar xf "$d/classes.jar"); fi
  done
  rm -rf "$A/classes/META-INF"
  mkdir -p "$T/classes" && cp -r "$A/classes/." "$T/classes/"
  echo "$sig" > "$A/.sig"
fi
S=() P=()
for d in "$A"/*/; do
  [ -d "${d}res" ] && S+=(-S "${d}res")
  [ -s "${d}R.txt" ] && P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
done
# two library views of the app use com.telradex.library.R: the app's own resources under that package too
P+=(com.telradex.library)
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# src/main/java/com/telradex/Manifest.java is the first commit's copy of this generated class: keep that one
rm -f "$T/generated-sources/r/com/telradex/Manifest.java"
