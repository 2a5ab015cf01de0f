#!/usr/bin/env python3
"""Lists the files a class reaches (by simple-name references) that still have own errors, fewest errors first.
Usage: python3 tools/fixpoint.py --errors / > /tmp/all-main.txt; python3 tools/closure.py <file of the start class>"""
import re,os,collections,sys
errs=collections.Counter()
for l in open('/tmp/all-main.txt'):
    m=re.match(r'^(\d{3}_\w+/\S+?\.(?:java|kt)):\d+',l)
    if m and ' error' in l: errs[m.group(1)]+=1

files=[]
for r in ['src/main/java','stubs']:
    for d,_,ns in os.walk(r):
        files+= [os.path.join(d,n) for n in ns if n.endswith(('.java','.kt'))]
byname=collections.defaultdict(list)
for f in files:
    byname[os.path.basename(f).rsplit('.',1)[0]].append(f)
def pkg(f,t):
    m=re.search(r'^package\s+([\w.]+)',t,re.M); return m.group(1) if m else ''
texts={f:open(f,errors='ignore').read() for f in files}
pk={f:pkg(f,texts[f]) for f in files}
deps={}
for f,t in texts.items():
    imps=set(re.findall(r'^import\s+([\w.]+)\s*;',t,re.M))
    toks=set(re.findall(r'\b[A-Z]\w+\b',t))
    d=set()
    for tok in toks:
        for g in byname.get(tok,[]):
            if g==f: continue
            gp=pk[g]
            if gp==pk[f] or (gp+'.'+tok) in imps or any(i.startswith(gp+'.'+tok) for i in imps) or (gp+'.'+tok) in t:
                d.add(g)
    deps[f]=d
start=sys.argv[1]
seen=set([start]); st=[start]
while st:
    x=st.pop()
    for y in deps[x]:
        if y not in seen: seen.add(y); st.append(y)
bad=[f for f in seen if errs.get(f)]
print(len(seen),'files in closure;',len(bad),'with own errors;',sum(errs[f] for f in bad),'errors')
rows=sorted(((errs[f],f) for f in bad))
for r in rows: print(r)
