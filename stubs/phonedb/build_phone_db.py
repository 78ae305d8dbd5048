#!/usr/bin/env python3
"""Builds src/main/assets/phone.db, the number prefix table read by help/NumberAddressQuery.

Data: data/mobilephones.data of the npm package query-mobile-phone-area 1.0.6
(https://github.com/SuperID/query-mobile-phone-area, MIT licence, (c) 2015 SuperID).
That file is gzip text in blocks split by "----------": "type" (id,carrier), "area"
(id,"province city"), and "number-XXX" whose line j is "areaId,typeId" for prefix XXX + j (4 digits).
It holds no zip and no area code, so regions.zip and regions.area stay empty.

Run from the project root:
    npm pack query-mobile-phone-area@1.0.6 --pack-destination /tmp
    python3 stubs/phonedb/build_phone_db.py /tmp/query-mobile-phone-area-1.0.6.tgz
"""
import gzip
import os
import sqlite3
import sys
import tarfile

# 运营商 -> NumberAddressQuery 的类型码
TYPES = {'中国移动': 1, '中国联通': 2, '中国电信': 3}
# 数据只标"虚拟"或品牌名，按 170 号段的第 4 位分配到所属网络：电信 4，联通 5，移动 6
VIRTUAL = {'0': 4, '7': 5, '8': 5, '9': 5, '5': 6}

tgz = sys.argv[1]
out = os.path.join(os.path.dirname(os.path.abspath(__file__)), '../../src/main/assets/phone.db')
with tarfile.open(tgz) as tar:
    text = gzip.decompress(tar.extractfile('package/data/mobilephones.data').read()).decode('utf-8')

types, regions, phones = {}, [], []
for block in text.split('----------\n'):
    lines = block.split('\n')
    if lines[0] == 'type':
        types = dict(line.split(',') for line in lines[1:] if ',' in line)
    elif lines[0] == 'area':
        for line in lines[1:]:
            if ',' in line:
                rid, name = line.split(',')
                province, city = name.split()
                regions.append((int(rid, 32), province, city, '', ''))
    elif lines[0].startswith('number-'):
        head = lines[0][7:]
        for j, line in enumerate(lines[1:]):
            if ',' in line:
                rid, tid = line.split(',')
                number = head + '%04d' % j
                carrier = types[tid]
                phones.append((number, TYPES.get(carrier) or VIRTUAL[number[3]], int(rid, 32)))

if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.execute('CREATE TABLE phones (id INTEGER PRIMARY KEY, number TEXT, type INTEGER, region_id INTEGER)')
db.execute('CREATE TABLE regions (id INTEGER PRIMARY KEY, province TEXT, city TEXT, zip TEXT, area TEXT)')
db.executemany('INSERT INTO regions VALUES (?, ?, ?, ?, ?)', regions)
db.executemany('INSERT INTO phones (number, type, region_id) VALUES (?, ?, ?)', phones)
db.commit()
db.execute('VACUUM')
db.close()
print('phones %d, regions %d -> %s' % (len(phones), len(regions), os.path.normpath(out)))
