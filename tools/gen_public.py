#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml (the build runs it before aapt): pins every resource under src/main/res (and every id
that a layout or the code uses) to the number R.java gives it."""
import os, re, sys
top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, 'src/main/res')
java = os.path.join(top, 'src/main/java')
rjava = os.path.join(java, 'com/solvato/app/hsp/mini/R.java')
ids, cur = {}, None
for line in open(rjava, encoding='utf-8'):
    m = re.search(r'class (\w+) \{', line)
    if m: cur = m.group(1); continue
    m = re.search(r'int (\w+)=(0x[0-9a-f]+);', line)
    if m: ids[(cur, m.group(1))] = m.group(2)
have, used_ids = set(), set()
for d in os.listdir(res):
    typ = d.split('-')[0]
    for f in os.listdir(os.path.join(res, d)):
        path = os.path.join(res, d, f)
        text = open(path, encoding='utf-8', errors='ignore').read() if f.endswith('.xml') else ''
        used_ids.update(re.findall(r'@\+id/(\w+)', text))
        if typ != 'values':
            have.add((typ, f.split('.')[0]))
        elif f != 'public.xml':
            for tag, name in re.findall(r'<(\w+(?:-array)?)\s+[^>]*?name="([\w.]+)"', text):
                if tag == 'item':
                    t = re.search(r'<item\s+[^>]*?name="%s"[^>]*?type="(\w+)"|<item\s+[^>]*?type="(\w+)"[^>]*?name="%s"' % (name, name), text)
                    tag = (t.group(1) or t.group(2)) if t else None
                if tag in ('string', 'color', 'dimen', 'style', 'drawable', 'id', 'integer', 'bool'):
                    have.add((tag, name.replace('.', '_')))
for root, _, files in os.walk(java):
    for f in files:
        if f.endswith('.java') and f != 'R.java':
            used_ids.update(re.findall(r'R\.id\.(\w+)', open(os.path.join(root, f), encoding='utf-8').read()))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Written by tools/gen_public.py: each resource keeps the number R.java gives it. -->', '<resources>']
for name in sorted(used_ids):
    if ('id', name) in ids and ('id', name) not in have:
        out.append('  <item type="id" name="%s"/>' % name)
for (typ, name) in sorted(have | {('id', n) for n in used_ids}):
    if (typ, name) in ids:
        out.append('  <public type="%s" name="%s" id="%s"/>' % (typ, name, ids[(typ, name)]))
    elif typ != 'id':
        print('not in R.java: %s/%s' % (typ, name), file=sys.stderr)
out.append('</resources>')
open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8').write('\n'.join(out) + '\n')
