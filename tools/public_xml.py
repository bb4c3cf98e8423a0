#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: pins every resource that src/main/res holds and that the
first commit's R files (R.java, R.2.java, R$*.java) name to the value they give there, so numeric
ids in the code keep resolving to the same resources. Run by the build before aapt."""
import os, re, sys

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
rdir = os.path.join(top, "src/main/java/so/contacts/hub")
res = os.path.join(top, "src/main/res")

pinned = {}
for f in sorted(os.listdir(rdir)):
    m = re.fullmatch(r"R(?:\$(\w+))?(?:\.\d+)?\.java", f)
    if not m:
        continue
    kind = m.group(1)
    for line in open(os.path.join(rdir, f), encoding="utf-8"):
        c = re.search(r"\bclass (\w+)", line)
        if c and not m.group(1) and c.group(1) != "R":
            kind = c.group(1)
        v = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if v and kind and kind != "styleable":
            pinned[(kind, v.group(1))] = int(v.group(2), 0)

held = {}
value_ids = set()
VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
              "string-array": "array", "integer-array": "array", "array": "array", "attr": "attr",
              "bool": "bool", "integer": "integer", "plurals": "plurals"}
for d in sorted(os.listdir(res)):
    path = os.path.join(res, d)
    kind = d.split("-")[0]
    for f in sorted(os.listdir(path)):
        if f == "public.xml":
            continue
        text = open(os.path.join(path, f), encoding="utf-8", errors="replace").read() if f.endswith(".xml") else ""
        if kind == "values":
            for tag, name in re.findall(r"<(\w[\w-]*)\s[^>]*?name=\"([^\"]+)\"", text):
                if tag == "item":
                    t = re.search(r"<item\s[^>]*type=\"(\w+)\"[^>]*name=\"%s\"|<item\s[^>]*name=\"%s\"[^>]*type=\"(\w+)\"" % (re.escape(name), re.escape(name)), text)
                    if t:
                        held[(t.group(1) or t.group(2), name.replace(".", "_"))] = name
                        if (t.group(1) or t.group(2)) == "id":
                            value_ids.add(name)
                elif tag in VALUE_TAGS and not name.startswith("android:"):
                    held[(VALUE_TAGS[tag], name.replace(".", "_"))] = name
        else:
            held[(kind, f.split(".")[0])] = f.split(".")[0]
        for name in re.findall(r"@\+id/(\w+)", text):
            held[("id", name)] = name

out = ['<?xml version="1.0" encoding="utf-8"?>', "<!-- Made by tools/public_xml.py: do not edit. -->", "<resources>"]
for kind, name in sorted(held, key=lambda k: (k[0], pinned.get(k, 0), k[1])):
    if (kind, name) in pinned:
        if kind == "id" and name not in value_ids:
            # aapt wants a pinned id defined among the values, not only by @+id in a layout
            out.append('    <item type="id" name="%s" />' % name)
        out.append('    <public type="%s" name="%s" id="0x%08x" />' % (kind, held[(kind, name)], pinned[(kind, name)]))
out.append("</resources>")
text = "\n".join(out) + "\n"
target = os.path.join(res, "values/public.xml")
if not os.path.exists(target) or open(target, encoding="utf-8").read() != text:
    open(target, "w", encoding="utf-8").write(text)
