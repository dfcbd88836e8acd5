#!/usr/bin/env python3
"""Pins the resource ids of R.java: writes values/public.xml (and values/ids.xml for ids that the
layouts only name as @+id) into the copied app res folder, for every resource that the res folders
define and R.java numbers. Usage: public_xml.py R.java APP_RES [LIBRARY_RES...]"""
import os, re, sys
from xml.etree import ElementTree

r_java, app_res, lib_res = sys.argv[1], sys.argv[2], sys.argv[3:]
numbers = {}
kind = None
for line in open(r_java, encoding="utf-8"):
	m = re.match(r"\s*public static final class (\w+)", line)
	if m:
		kind = m.group(1)
		continue
	m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
	if m and kind != "styleable":
		numbers[(kind, m.group(1))] = int(m.group(2))

defined = {}
used_ids = set()
for res in [app_res] + lib_res:
	for folder in sorted(os.listdir(res)):
		kind = folder.split("-")[0]
		for name in sorted(os.listdir(os.path.join(res, folder))):
			path = os.path.join(res, folder, name)
			if kind != "values":
				defined[(kind, name.split(".")[0])] = name.split(".")[0]
			if not name.endswith(".xml"):
				continue
			text = open(path, encoding="utf-8").read()
			used_ids.update(re.findall(r'"@\+id/(\w+)"', text))
			if kind != "values":
				continue
			for element in ElementTree.fromstring(text).iter():
				tag, name_attr = element.tag, element.get("name")
				if not name_attr or tag in ("resources", "public"):
					continue
				if tag == "item" and element.get("type"):
					tag = element.get("type")
				elif tag in ("string-array", "integer-array"):
					tag = "array"
				elif tag == "attr" and element.get("format") is None and len(element) == 0:
					continue
				if tag in ("enum", "flag"):
					tag = "id"
				elif tag in ("item", "declare-styleable"):
					continue
				defined[(tag, name_attr.replace(".", "_"))] = name_attr

defined_ids = {name for kind, name in defined if kind == "id"}
values = os.path.join(app_res, "values")
os.makedirs(values, exist_ok=True)
with open(os.path.join(values, "pinned_ids.xml"), "w", encoding="utf-8") as out:
	out.write("<resources>\n")
	for name in sorted(used_ids - defined_ids):
		out.write('\t<item type="id" name="%s"/>\n' % name)
		defined[("id", name)] = name
	out.write("</resources>\n")
with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as out:
	out.write("<resources>\n")
	for (kind, name), number in sorted(numbers.items(), key=lambda item: item[1]):
		if (kind, name) in defined:
			out.write('\t<public type="%s" name="%s" id="0x%08x"/>\n' % (kind, defined[(kind, name)], number))
	out.write("</resources>\n")
