#!/usr/bin/env bash
# Unpacks each AAR (classes.jar, res, manifest) and joins their classes into one jar for the class path.
set -euo pipefail
aar=$1
rm -rf "$aar/x" "$aar/classes"; mkdir -p "$aar/x" "$aar/classes"
for f in "$aar"/files/*.aar; do
  d="$aar/x/$(basename "$f" .aar)"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
done
for j in "$aar"/x/*/classes.jar "$aar"/x/*/libs/*.jar; do
  [ -f "$j" ] && (cd "$aar/classes" && jar xf "$j")
done
python3 "$(dirname "$0")/fix-res.py" "$aar"
# keep the Kotlin module files: kotlinc finds top-level and extension functions through them
find "$aar/classes/META-INF" -type f ! -name "*.kotlin_module" -delete
jar cf "$aar/classes.jar.tmp" -C "$aar/classes" . && mv "$aar/classes.jar.tmp" "$aar/classes.jar"
