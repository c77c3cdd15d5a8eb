# Rewrites the libraries' values files into the older form that Debian's aapt reads:
# <id name=".."/> becomes <item type="id" name=".."/>, an attr named twice in one styleable is kept once,
# android: attrs carry no format, and each id that a library's layouts declare is declared in its values too.
import re, sys, glob
for f in glob.glob(sys.argv[1] + "/x/*/res/values*/*.xml"):
    s = open(f, encoding="utf-8").read()
    t = re.sub(r"<id name=", '<item type="id" name=', s)
    def dedupe(m):
        seen = set()
        def one(a):
            n = a.group(1)
            if n in seen:
                return ""
            seen.add(n)
            return a.group(0)
        return re.sub(r'<attr name="([^"]+)"[^>]*/>', one, m.group(0))
    t = re.sub(r'(<attr) format="[^"]*" (name="android:)', r"\1 \2", t)
    t = re.sub(r"<declare-styleable.*?</declare-styleable>", dedupe, t, flags=re.S)
    if t != s:
        open(f, "w", encoding="utf-8").write(t)
for lib in glob.glob(sys.argv[1] + "/x/*/res"):
    ids = set()
    for f in glob.glob(lib + "/*/*.xml"):
        ids.update(re.findall(r"@\+id/([A-Za-z0-9_]+)", open(f, encoding="utf-8").read()))
    if ids:
        with open(lib + "/values/zz_layout_ids.xml", "w", encoding="utf-8") as out:
            out.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")
