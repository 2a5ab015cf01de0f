#!/bin/bash
# usage (from a worktree root, after mvn -B -o -q clean generate-sources && python3 tools/fixpoint.py --errors x >/dev/null once
# so target/fixpoint-cp.txt exists): tools/trueclosure.sh [start java file]
# compiles the start with javac -sourcepath: every file javac has to load for it, with its errors.
# Writes target/tc.txt (full log) and target/tc-files.txt ("count file" per file with errors, fewest first).
# It does not run lombok and reads the hand-excluded tree copies too, so @SneakyThrows files and GoogleApiClientWrapper
# show errors here that the build does not have (fixpoint.py --errors is the truth for a single file).
START=${1:-src/main/java/com/path/KirbyApp.java}
[ -f target/fixpoint-cp.txt ] || mvn -B -q -o dependency:build-classpath -Dmdep.outputFile=target/fixpoint-cp.txt -Dmdep.includeScope=compile >/dev/null
CP="target/classes:$(cat target/fixpoint-cp.txt):target/fixpoint-kt"
SP="src/main/java:stubs:target/generated-sources/r"
rm -rf target/tc-out; mkdir -p target/tc-out
javac -d target/tc-out -cp "$CP" -sourcepath "$SP" -nowarn -encoding UTF-8 --release 17 -Xmaxerrs 1000000 -XDshould-stop.ifError=FLOW -J-Xmx4g -implicit:class -verbose "$START" > target/tc.txt 2>&1
grep -o '^\S*\.java:[0-9]*: error' target/tc.txt | cut -d: -f1 | sort | uniq -c | sort -n > target/tc-files.txt
echo "errors: $(grep -c 'error:' target/tc.txt); files with errors: $(wc -l < target/tc-files.txt); files loaded: $(grep -c '^\[parsing started' target/tc.txt)"
