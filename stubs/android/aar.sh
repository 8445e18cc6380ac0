#!/bin/bash
# Maven puts no AAR on a class path: unpack each AAR that copy-dependencies left in target/aar-files.
# Its classes.jar (and libs/*.jar) go into target/classes, so they ship in the stubs-android jar;
# its res/ and AndroidManifest.xml go to target/aar/<name>/ for the modules that run aapt.
set -e
cd "$(dirname "$0")/target"
for f in aar-files/*.aar; do
  n=$(basename "$f" .aar)
  rm -rf "aar/$n" && mkdir -p "aar/$n"
  unzip -qq -o "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "aar/$n" 2>/dev/null || [ $? -eq 11 ]
  for j in "aar/$n/classes.jar" aar/"$n"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -x 'META-INF/*' -d classes 2>/dev/null || [ $? -eq 11 ]; fi
  done
done
