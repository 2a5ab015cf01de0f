#!/usr/bin/env python3
"""Why does the start reach a class? Run from a worktree root after tools/trueclosure.sh.
Usage: python3 tools/why.py SimpleName [SimpleName ...]  -> shortest reference chain(s) from KirbyApp (by simple names)."""
import re,os,collections,sys
parsed=set()
for l in open('target/tc.txt'):
    m=re.match(r"\[parsing started (?:SimpleFileObject\[|DirectoryFileObject\[)([^\]]+)\]",l)
    if m: parsed.add(m.group(1).replace(os.getcwd()+'/','').replace("/java:","/java/"))
src=open('tools/closure.py').read().split("start=sys.argv[1]")[0].replace("open('/tmp/all-main.txt')","iter([])")
exec(src)
start='src/main/java/com/path/KirbyApp.java'
par={start:None}; q=collections.deque([start])
while q:
    x=q.popleft()
    for y in deps[x]:
        if y in parsed and y not in par: par[y]=x; q.append(y)
for t in sys.argv[1:]:
    for tt in [f for f in par if f.endswith('/'+t+'.java')]:
        path=[];x=tt
        while x: path.append(x.split('/')[-1][:-5]); x=par[x]
        print(' <- '.join(path))
