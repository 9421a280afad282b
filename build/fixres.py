# Rewrites what Debian's aapt v1 refuses in an AAR's res/values*/*.xml (run by build/resources.sh):
# <id name="x"/> becomes <item type="id" name="x"/>; format on an android: attr inside a declare-styleable is
# dropped; an attr repeated in one declare-styleable is dropped.
import glob, re, sys

for path in glob.glob(sys.argv[1] + "/values*/*.xml"):
    text = open(path, encoding="utf-8").read()
    new = re.sub(r"<id name=", '<item type="id" name=', text)
    new = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", new)

    def styleable(m):
        seen = set()
        def attr(a):
            name = re.search(r'name="([^"]*)"', a.group(0)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            out = a.group(0)
            if name.startswith("android:"):
                out = re.sub(r'\s+format="[^"]*"', "", out)
            return out
        return re.sub(r"<attr\b[^>]*?/>|<attr\b[^>]*?>.*?</attr>", attr, m.group(0), flags=re.S)

    new = re.sub(r"<declare-styleable\b.*?</declare-styleable>", styleable, new, flags=re.S)
    if new != text:
        open(path, "w", encoding="utf-8").write(new)
