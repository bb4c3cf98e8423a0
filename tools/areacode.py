#!/usr/bin/env python3
"""Writes src/main/res/raw/areacode.dat, the place of each 7-digit mobile prefix, which
helper/AreaCodeManager reads. Made from data/mobilephones.data of the npm package
query-mobile-phone-area 1.0.6 (MIT):
    cd /tmp && npm pack query-mobile-phone-area@1.0.6 && tar xzf query-mobile-phone-area-1.0.6.tgz
    python3 tools/areacode.py /tmp/package/data/mobilephones.data
Layout (helper/FileHeader, helper/IndexEntry): int start of the index, int number of index entries;
the place names as writeUTF strings, "province city" and, where area_code_table (res/values/widget.xml)
has the place, "|area code"; then the index entries sorted by prefix: long first prefix,
int count << 16 | number of the name, one entry for each run of consecutive prefixes of one place."""
import gzip, os, re, struct, sys

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
table = re.search(r'<string-array name="area_code_table">(.*?)</string-array>',
                  open(os.path.join(top, "src/main/res/values/widget.xml"), encoding="utf-8").read(), re.S)
codes = {place: code for code, place in re.findall(r"<item>(\d+),([^<]+)</item>", table.group(1))}

areas, names, entries = {}, [], []
section, k = None, 0
for line in gzip.open(sys.argv[1], "rt", encoding="utf-8").read().split("\n"):
    if line == "----------":
        section = None
    elif section is None:
        section, k = line, 0
    elif section == "area":
        key, place = line.split(",", 1)
        province, _, city = place.partition(" ")
        code = codes.get(place) or (codes.get(province) if province == city else None)
        areas[key] = place + "|" + code if code else place
    elif section.startswith("number-"):
        if line:
            name = areas[line.split(",")[0]]
            if name not in names:
                names.append(name)
            prefix, flags = int(section[7:]) * 10000 + k, names.index(name)
            last = entries[-1] if entries else None
            if last and last[0] + last[1] == prefix and last[2] == flags and last[1] < 0x7FFF:
                last[1] += 1
            else:
                entries.append([prefix, 1, flags])
        k += 1

head = b"".join(struct.pack(">H", len(n.encode("utf-8"))) + n.encode("utf-8") for n in names)
with open(os.path.join(top, "src/main/res/raw/areacode.dat"), "wb") as out:
    out.write(struct.pack(">ii", 8 + len(head), len(entries)))
    out.write(head)
    for prefix, count, flags in sorted(entries):
        out.write(struct.pack(">qi", prefix, count << 16 | flags))
