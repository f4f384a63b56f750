#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, links the resources with Debian's
# aapt and writes the R classes to target/generated-sources/r and target/resources.ap_.
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
mkdir -p "$T/aar" "$T/classes" "$GEN"

# 1. AARs: res/ kept per library, classes.jar and libs/*.jar unpacked into target/classes.
for a in "$T"/aars/*.aar; do
    n=$(basename "$a" .aar)
    d=$T/aar/$n
    [ -e "$d/.done" ] && continue
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo -d "$d" "$a"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$j" ] && unzip -qo -d "$T/classes" "$j" -x 'META-INF/MANIFEST.MF'
    done
    touch "$d/.done"
done

# 2. aapt v1 rejects some newer resource forms: rewrite them, and build a small "android" package
#    holding the public framework resources newer than framework-res.apk (API 29), with their ids.
python3 - "$T" "$FW" <<'EOF'
import glob, os, re, subprocess, sys, zipfile
T, FW = sys.argv[1], sys.argv[2]
for res in glob.glob(T + "/aar/*/res"):
    stamp = res + ".fixed"
    if os.path.exists(stamp):
        continue
    macros = {}
    for f in glob.glob(res + "/values*/*.xml"):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
            macros[m.group(1)] = m.group(2).strip()
    for f in glob.glob(res + "/*/*.xml"):
        s = o = open(f, encoding="utf-8").read()
        s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", s)
        for k, v in macros.items():
            s = s.replace("@macro/" + k + "<", v + "<").replace('"@macro/' + k + '"', '"' + v + '"')
        if "/values" in f:
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", s)
            s = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", s)
            s = re.sub(r'<dimen name="([^"]+)">([0-9.]+)%</dimen>',
                       r'<item name="\1" type="dimen" format="fraction">\2%</item>', s)
        else:
            s = s.replace('"@id/', '"@+id/')
        if s != o:
            open(f, "w", encoding="utf-8").write(s)
    open(stamp, "w").close()

extra = T + "/android-extra.apk"
if not os.path.exists(extra):
    have = set()
    for line in subprocess.run(["aapt", "dump", "resources", FW], capture_output=True, text=True).stdout.splitlines():
        m = re.search(r"resource 0x01[0-9a-f]{6} android:(\w+)/(\w+)", line)
        if m:
            have.add((m.group(1), m.group(2)))
    jar = glob.glob(T + "/android-all/*.jar")[0]
    names = [n for n in zipfile.ZipFile(jar).namelist() if re.fullmatch(r"android/R\$\w+\.class", n)]
    out = subprocess.run(["javap", "-constants", "-cp", jar] + [n[:-6].replace("/", ".") for n in names],
                         capture_output=True, text=True).stdout
    typ, pub, vals = None, [], []
    for line in out.splitlines():
        m = re.match(r"public final class android\.R\$(\w+)", line)
        if m:
            typ = m.group(1)
            continue
        m = re.search(r"public static final int (\w+) = (-?\d+);", line)
        if not m or typ in ("styleable",):
            continue
        name, rid = m.group(1), int(m.group(2)) & 0xffffffff
        if (typ, name) in have or rid >> 24 != 1 or (rid >> 16) & 0xff == 0xb7:
            continue
        forms = {"attr": '<attr name="%s"/>', "id": '<item type="id" name="%s"/>',
                 "color": '<color name="%s">#000000</color>', "dimen": '<dimen name="%s">0dp</dimen>',
                 "string": '<string name="%s"></string>', "integer": '<integer name="%s">0</integer>',
                 "bool": '<bool name="%s">false</bool>', "drawable": '<drawable name="%s">#00000000</drawable>',
                 "array": '<array name="%s"/>', "style": '<style name="%s" parent=""/>'}
        if typ not in forms:
            continue
        if typ == "style":
            name = name.replace("_", ".")
        pub.append('<public type="%s" name="%s" id="0x%08x"/>' % (typ, name, rid))
        vals.append(forms[typ] % name)
    d = T + "/android-extra"
    os.makedirs(d + "/res/values", exist_ok=True)
    open(d + "/res/values/values.xml", "w").write("<resources>\n" + "\n".join(vals) + "\n</resources>\n")
    open(d + "/res/values/public.xml", "w").write("<resources>\n" + "\n".join(pub) + "\n</resources>\n")
    open(d + "/AndroidManifest.xml", "w").write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    subprocess.run(["aapt", "package", "-f", "-x", "-M", d + "/AndroidManifest.xml", "-S", d + "/res", "-F", extra], check=True)
EOF

# 3. One aapt call: the app's resources over every library's, R for the app and each library
#    package whose classes read its own R.
RES=()
for r in "$T"/aar/*/res; do [ -d "$r" ] && RES+=(-S "$r"); done
EXTRA=androidx.activity:androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.core.splashscreen:androidx.customview.poolingcontainer:androidx.drawerlayout:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate:androidx.startup:androidx.swiperefreshlayout:androidx.transition:androidx.viewpager2:com.google.android.gms.common:com.google.android.material
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$B/src/main/AndroidManifest.xml" \
    -I "$T/android-extra.apk" -I "$FW" -S "$B/src/main/res" "${RES[@]}" \
    -J "$GEN" -F "$T/resources.ap_" --extra-packages "$EXTRA"
