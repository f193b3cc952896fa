#!/usr/bin/env python3
"""The staged build: finds which sources compile with what the tree holds now and writes the rest
into pom.xml's exclude list (between BEGIN EXCLUDES and END EXCLUDES).
Run from the project's root after `mvn generate-sources`:  python3 tools/staged-build.py
javac runs with an empty source path and the build's class path (target/gaps.cp, android-all);
a file with an error is excluded, then every file that used it, until a round is clean."""
import collections, glob, os, re, subprocess, sys, tempfile

ROOTS = ['src/main/java', 'stubs/java']
GEN = ['target/generated-sources/r', 'target/generated-sources/protobuf/java']
ALL = os.path.expanduser('~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/'
                         'android-all-15-robolectric-14663667-2.jar')
# files that stay out whether they compile or not (copies of classes that stand twice, and dead code;
# tools/stay-out.txt names the copy that builds, the README gives the reasons); kept by hand in that file
STAY_OUT = [l.strip() for l in open('tools/stay-out.txt').read().split('\n')
            if l.strip() and not l.startswith('#')] if os.path.exists('tools/stay-out.txt') else []


def rel(f):
    for r in ROOTS:
        if f.startswith(r + '/'):
            return f[len(r) + 1:]
    return None


def ant(p):  # a Maven (Ant) pattern: '*' stays inside a folder, '**' crosses folders
    return re.compile(''.join('.*' if t == '**' else '[^/]*' if t == '*' else re.escape(t)
                              for t in re.split(r'(\*\*|\*)', p)) + '$')


def stays_out(r):
    return any(ant(p).match(r) for p in STAY_OUT)


cp = [ALL] + [x.strip() for x in re.split('[\n:]', open('target/gaps.cp').read()) if x.strip()]
cand = sorted(f for d in ROOTS for f in glob.glob(d + '/**/*.java', recursive=True))
cand = [f for f in cand if not stays_out(rel(f)) and '.2.' not in os.path.basename(f)]
gen = [f for d in GEN for f in glob.glob(d + '/**/*.java', recursive=True)]

# who declares which type (package.Name), and who mentions which simple names: for the cascade
decl, text = {}, {}
for f in cand:
    t = open(f, encoding='utf-8', errors='replace').read()
    text[f] = t
    pk = re.search(r'^\s*package\s+([\w.]+)\s*;', t, re.M)
    decl[f] = ((pk.group(1) if pk else ''), os.path.basename(f)[:-5])
users = collections.defaultdict(set)
by_name = collections.defaultdict(list)
for f, (pk, name) in decl.items():
    by_name[name].append((pk, f))
for f, t in text.items():
    pk = decl[f][0]
    imports = set(re.findall(r'^\s*import\s+(?:static\s+)?([\w.]+)\s*;', t, re.M))
    code = re.sub(r'/\*.*?\*/|//[^\n]*|"(?:\\.|[^"\\\n])*"', ' ', t, flags=re.S)
    words = set(re.findall(r'\b[A-Z]\w*\b', code))
    for w in words:
        for gpk, g in by_name.get(w, ()):
            if g == f:
                continue
            if gpk == pk or (gpk + '.' + w) in imports or (gpk + '.*') in imports \
                    or any(i.startswith(gpk + '.' + w + '.') for i in imports) or (gpk + '.' + w) in t:
                users[g].add(f)

live = set(cand)
out = tempfile.mkdtemp()
pat = re.compile(r'^(.+\.java):\d+: error:')
rnd = 0
while True:
    rnd += 1
    files = sorted(live) + gen
    open(out + '/files', 'w').write('\n'.join(files))
    r = subprocess.run(['javac', '-J-Xmx6g', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-Xmaxerrs', '100000000',
                        '-sourcepath', out + '/none', '-d', out + '/classes', '-cp', ':'.join(cp), '@' + out + '/files'],
                       capture_output=True, text=True)
    bad = set()
    for line in (r.stdout + r.stderr).split('\n'):
        m = pat.match(line)
        if m and '-v' in sys.argv:
            print(line)
        if m:
            f = os.path.relpath(m.group(1))
            if f not in live:
                sys.exit('an error outside the candidates: ' + line)
            bad.add(f)
    if r.returncode != 0 and not bad:
        sys.exit((r.stdout + r.stderr)[-3000:])
    if not bad:
        break
    stack = list(bad)
    while stack:  # what used an excluded file fails too
        g = stack.pop()
        for u in users.get(g, ()):
            if u in live and u not in bad:
                bad.add(u); stack.append(u)
    live -= bad
    print('round %d: %d excluded, %d left' % (rnd, len(bad), len(live)), flush=True)

# the exclude list, relative to the source roots; a folder that builds nothing goes in whole
excl = sorted(set(rel(f) for f in cand if f not in live))
kept = set(rel(f) for f in live)
dirs_kept = set()
for k in kept:
    parts = k.split('/')
    for i in range(1, len(parts)):
        dirs_kept.add('/'.join(parts[:i]))
lines, seen = [], set()
for e in excl:
    parts = e.split('/')
    top = None
    for i in range(1, len(parts)):
        d = '/'.join(parts[:i])
        if d not in dirs_kept:
            top = d; break
    item = (top + '/**') if top else e
    if item not in seen:
        seen.add(item); lines.append(item)
lines += [p for p in STAY_OUT if p not in seen]
lines += ['**/*.2.java']
pom = open('pom.xml').read()
block = ''.join('                <exclude>%s</exclude>\n' % l for l in lines)
pom = re.sub(r'(<!-- BEGIN EXCLUDES -->\n).*?(\s*<!-- END EXCLUDES -->)', lambda m: m.group(1) + block.rstrip('\n') + m.group(2), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print('in the build: %d files; excluded: %d files in %d entries' % (len(live), len(excl), len(lines)))
