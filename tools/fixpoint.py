#!/usr/bin/env python3
"""Recomputes the computed section of build-excludes.txt.

Compiles every source file (Kotlin with the kotlinc of the Maven build against the Java sources, then Java with javac
against the Kotlin classes) against the class path of the Maven build, drops each file that has an error of its own,
and repeats until what is left compiles. Run after `mvn -B -o -q clean generate-sources` (it needs target/classes with the AAR
classes and target/generated-sources/r).
    python3 tools/fixpoint.py            rewrite the computed section
    python3 tools/fixpoint.py --errors P print every error in files whose path contains P (nothing excluded)
    python3 tools/fixpoint.py --kt-errors P  the same for the Kotlin files (kotlinc over all Kotlin and Java sources)
"""
import os, re, subprocess, sys, tempfile

ROOTS = ["src/main/java", "stubs"]
EXCLUDES = "build-excludes.txt"
MARK = "# computed by tools/fixpoint.py: files that do not compile yet (below this line)"
ERR = re.compile(r"^(/\S+?\.java):\d+: error:")
KERR = re.compile(r"^(?:error: )?(?:file://)?(\S+?\.kt):\d+:\d+:? (?:error)?")
KOUT = "target/fixpoint-kt"


def classpath():
    out = "target/fixpoint-cp.txt"
    if not os.path.exists(out):
        subprocess.run(["mvn", "-B", "-q", "-o", "dependency:build-classpath", "-Dmdep.outputFile=" + out,
                        "-Dmdep.includeScope=compile"], check=True, stdout=subprocess.DEVNULL)
    return "target/classes:" + open(out).read().strip()


def manual():
    lines = open(EXCLUDES).read().split("\n") if os.path.exists(EXCLUDES) else []
    return lines[:lines.index(MARK)] if MARK in lines else [l for l in lines if l.strip()]


def ant(pattern):
    """Ant pattern -> regex (** any folders, * within a name, ? one character)."""
    out = re.escape(pattern).replace(r"\*\*/", "(.*/)?").replace(r"\*\*", ".*").replace(r"\*", "[^/]*")
    return out.replace(r"\?", "[^/]")


def sources(skip):
    pats = [re.compile(ant(p.strip())) for p in skip if p.strip() and not p.startswith("#")]
    files = []
    for root in ROOTS:
        for d, _, names in os.walk(root):
            for n in names:
                p = os.path.join(d, n)
                if n.endswith((".java", ".kt")) and not any(x.fullmatch(p) for x in pats):
                    files.append(p)
    return sorted(files)


def kotlinc(kts, javas, cp):
    m2 = os.path.expanduser("~/.m2/repository/org/jetbrains/")
    ver = re.search(r"<kotlin.version>(.*?)<", open("pom.xml").read()).group(1)
    jars = [f"kotlin/kotlin-compiler-embeddable/{ver}/kotlin-compiler-embeddable-{ver}.jar",
            f"kotlin/kotlin-stdlib/{ver}/kotlin-stdlib-{ver}.jar",
            f"kotlin/kotlin-daemon-embeddable/{ver}/kotlin-daemon-embeddable-{ver}.jar"]
    for d in ["kotlin/kotlin-script-runtime", "kotlin/kotlin-reflect", "intellij/deps/trove4j",
              "kotlinx/kotlinx-coroutines-core-jvm", "annotations"]:
        v = sorted(os.listdir(m2 + d))[-1]
        jars += [f"{d}/{v}/{j}" for j in os.listdir(m2 + d + "/" + v) if j.endswith(v + ".jar")]
    subprocess.run(["rm", "-rf", KOUT])
    with tempfile.NamedTemporaryFile("w", suffix=".txt") as args:
        args.write("\n".join(os.path.abspath(f) for f in kts + javas))
        args.flush()
        r = subprocess.run(["java", "-Xmx4g", "-cp", ":".join(m2 + j for j in jars),
                            "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-no-stdlib", "-no-reflect", "-nowarn",
                            "-jvm-target", "17", "-cp", cp, "-d", KOUT, "@" + args.name],
                           stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    return r.stdout


def javac(files, cp):
    with tempfile.TemporaryDirectory() as out, tempfile.NamedTemporaryFile("w", suffix=".txt") as args:
        args.write("\n".join(os.path.abspath(f) for f in files))
        args.flush()
        r = subprocess.run(["javac", "-d", out, "-cp", cp, "-sourcepath", "", "-nowarn",
                            "-encoding", "UTF-8", "--release", "17", "-Xmaxerrs", "1000000",
                            "-XDshould-stop.ifError=FLOW", "-J-Xmx4g", "@" + args.name,
                            "-implicit:none"],
                           stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    return r.stdout


def rfiles():
    rs = []
    for d, _, names in os.walk("target/generated-sources/r"):
        rs += [os.path.join(d, n) for n in names if n.endswith(".java")]
    return rs


def main():
    cp = classpath()
    man = manual()
    files = [f for f in sources(man) if f.endswith(".java")]
    kts = [f for f in sources(man) if f.endswith(".kt")]
    if len(sys.argv) > 2 and sys.argv[1] == "--kt-errors":
        for line in kotlinc(kts, files + rfiles(), cp).split("\n"):
            m = KERR.match(line)
            if m and sys.argv[2] in m.group(1) and "warning" not in line:
                print(line.replace("file://", "").replace(os.getcwd() + "/", ""))
        return
    if len(sys.argv) > 2 and sys.argv[1] == "--errors":
        log = javac(files + rfiles(), cp)
        keep, pat = False, sys.argv[2]
        for line in log.split("\n"):
            m = ERR.match(line)
            if m:
                keep = pat in m.group(1)
            elif re.match(r"^/\S+\.java:\d+: ", line):
                keep = False
            if keep:
                print(line.replace(os.getcwd() + "/", ""))
        return
    bad = set()
    while True:
        while True:
            kleft = [f for f in kts if f not in bad]
            if not kleft:
                break
            log = kotlinc(kleft, [f for f in files if f not in bad] + rfiles(), cp)
            errs = {os.path.relpath(m.group(1)) for m in map(KERR.match, log.split("\n")) if m}
            errs = {e for e in errs if e in kleft}
            print(f"{len(kleft)} kotlin files, {len(errs)} with errors", file=sys.stderr)
            if not errs and "error:" in log:
                print(log[-3000:], file=sys.stderr)
                bad |= set(kleft)
            if not errs:
                break
            bad |= errs
        changed = False
        while True:
            left = [f for f in files if f not in bad]
            log = javac(left + rfiles(), cp + ":" + KOUT)
            errs = {os.path.relpath(m.group(1)) for m in map(ERR.match, log.split("\n")) if m}
            errs = {e for e in errs if e in left}
            print(f"{len(left)} files, {len(errs)} with errors", file=sys.stderr)
            if not errs:
                break
            bad |= errs
            changed = True
        if not changed or not [f for f in kts if f not in bad]:
            break
    text = "\n".join(l for l in man if l.strip() or True).rstrip("\n") + "\n" + MARK + "\n"
    text += "".join(f.replace("$", "?") + "\n" for f in sorted(bad))  # Ant reads $$ as $
    open(EXCLUDES, "w").write(text)
    kbad = len([f for f in bad if f.endswith(".kt")])
    print(f"in the build: {len(files) + len(kts) - len(bad)} files; excluded: {len(bad) - kbad} java, {kbad} kotlin",
          file=sys.stderr)


main()
