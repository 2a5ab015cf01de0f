# compile every Kotlin file that compiles (against all Java sources) into target/fixpoint-kt, for trueclosure
import os, sys, re
src = open("tools/fixpoint.py").read().rsplit("\nmain()", 1)[0]
exec(compile(src, "fixpoint", "exec"))
cp = classpath(); man = manual()
files = [f for f in sources([]) if f.endswith(".java")]
kts = [f for f in sources([]) if f.endswith(".kt")]
bad = set()
while True:
    left = [f for f in kts if f not in bad]
    log = kotlinc(left, files + rfiles(), cp)
    errs = {os.path.relpath(m.group(1)) for m in map(KERR.match, log.split("\n")) if m} & set(left)
    print(len(left), "kt,", len(errs), "with errors", file=sys.stderr)
    if not errs: break
    bad |= errs
print("kotlin left out:", sorted(bad), file=sys.stderr)
