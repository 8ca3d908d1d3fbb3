#!/usr/bin/env python3
"""Stand-in for the app's back end and for the map search service.

Answers from stubs/data.json (kept in memory; saves last until the server stops).
Usage: python3 stubs/server.py [port]   (default 8765, the app's server_url setting)
"""
import io
import json
import math
import os
import sys
import zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8"))


def distance_km(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 12742 * math.asin(math.sqrt(a))


def matches(text, query):
    return bool(query) and (query in text or text in query)


def nearby(q):
    lat, lng = float(q["lati"]), float(q["longi"])
    found = sorted((distance_km(lat, lng, ap["lati"], ap["longi"]), i) for i, ap in enumerate(DATA["aps"]))
    answer = {"state": 0, "list": []}
    for dist, i in found:
        ap = dict(DATA["aps"][i])
        ap.pop("key", None)
        if ap["bssid"] == q.get("bssid"):
            answer["current"] = ap
        elif dist <= float(q.get("range") or 2) and len(answer["list"]) < DATA["limit"]:
            answer["list"].append(ap)
    if len(answer["list"]) == DATA["limit"]:
        answer["limit"] = DATA["limit"]  # only when the list was cut
    return answer


def geocode(q):
    city = q.get("city", "")
    for place in DATA["places"]:
        if city and city not in place["city"] and place["city"] not in city:
            continue
        if any(matches(name, q.get("addr", "")) for name in [place["name"], place["addr"]] + place["pois"]):
            return {"state": 0, "addr": place["addr"], "lati": place["lati"], "longi": place["longi"]}
    return {"state": 1}


def reverse_geocode(q):
    lat, lng = float(q["lati"]), float(q["longi"])
    place = min(DATA["places"], key=lambda p: distance_km(lat, lng, p["lati"], p["longi"]))
    if distance_km(lat, lng, place["lati"], place["longi"]) > 3:
        return {"state": 1}
    return {"state": 0, "addr": place["addr"], "pois": place["pois"]}


def suggest(q):
    key = q.get("key", "")
    names = [n for p in DATA["places"] for n in [p["name"]] + p["pois"] if key and key in n]
    return {"state": 0 if names else 1, "list": names}


def find_ap(q):
    for ap in DATA["aps"]:
        if ap["bssid"] == q.get("bssid") or (not q.get("bssid") and ap["ssid"] == q.get("ssid")):
            return ap
    return None


def place(q):
    ap = find_ap(q)
    if not ap or not ap.get("placename"):
        return {"state": 1}
    return {"state": 0, "placename": ap["placename"], "lati": ap["lati"], "longi": ap["longi"],
            "address": ap.get("address", ""), "type": ap.get("type", 0)}


def save_place(q):
    if not q["placename"]:
        return {"state": 1}
    ap = find_ap(q)
    if ap is None:
        ap = {"ssid": q["ssid"], "bssid": q["bssid"], "securityLevel": -1}
        DATA["aps"].append(ap)
    ap.update(placename=q["placename"], address=q["address"], type=int(q["type"]),
              lati=float(q["lati"]), longi=float(q["longi"]))
    return {"state": 0}


def key(q):
    ap = find_ap(q)
    if not ap:
        return {"state": 1}
    answer = dict(place(q), lati=ap["lati"], longi=ap["longi"])
    answer["state"] = 0 if ap.get("key") else 1
    answer["key"] = ap.get("key", "")
    return answer


def submit_key(q):
    ap = find_ap(q) or {}
    ap.setdefault("key", q["key"])
    return {"state": 0}


def login(q):
    ok = q.get("user") and DATA["users"].get(q["user"]) == q.get("pwd")
    return {"state": 0, "uhid": "u%d" % sorted(DATA["users"]).index(q["user"])} if ok else {"state": 1}


PAGE = """<html><body><script>
var apps = %s;
var appWall = {appStyle: function(o) {
  document.getElementById("a" + o.id).lastChild.textContent = o.type == "progress" ? o.val + "%%" : o.type; }};
document.write(apps.map(function(a, i) { return '<p id="a' + i + '" onclick="wifiapp.appOperation(JSON.stringify('
  + '{id:' + i + ',pkg:apps[' + i + '].pkg,type:apps[' + i + '].type,url:apps[' + i + '].url}))">' + a.name + ' <b></b></p>'; }).join(""));
wifiapp.appState(JSON.stringify(apps));
</script></body></html>"""


def apk(path):
    """An apk-like zip of the app named by the path, built from its entry in the data."""
    app = next(a for a in DATA["apps"] if "/apk/%s.apk" % a["pkg"] == path)
    data = io.BytesIO()
    with zipfile.ZipFile(data, "w") as z:
        z.writestr("package.txt", "%s %s" % (app["pkg"], app["name"]))
    return "application/vnd.android.package-archive", data.getvalue()


def report(q):
    REPORTS[q["pkg"]] = REPORTS.get(q["pkg"], 0) + 1
    return {"state": 0, "count": REPORTS[q["pkg"]]}


REPORTS = {}
ROUTES = {
    "/ap/nearby": nearby,
    "/geocode": geocode,
    "/regeocode": reverse_geocode,
    "/suggest": suggest,
    "/keywords": lambda q: {"state": 0, "list": DATA["keywords"]},
    "/ap/place": place,
    "/ap/place/save": save_place,
    "/ap/key": key,
    "/ap/key/submit": submit_key,
    "/login": login,
    "/report": report,
    "/appwall": lambda q: ("text/html; charset=utf-8", (PAGE % json.dumps(
        [dict(a, url=a["url"] and "http://%s%s" % (q["host"], a["url"])) for a in DATA["apps"]], ensure_ascii=False)).encode()),
}


class Handler(BaseHTTPRequestHandler):
    def answer(self, body):
        url = urlparse(self.path)
        fields = {k: v[0] for k, v in parse_qs(url.query + "&" + body, keep_blank_values=True).items()}
        fields["host"] = self.headers.get("Host")
        route = ROUTES.get(url.path)
        try:
            result = route(fields) if route else apk(url.path)
        except (KeyError, ValueError):
            result = {"state": -1}
        except StopIteration:
            self.send_error(404)
            return
        kind, data = result if isinstance(result, tuple) else ("application/json; charset=utf-8",
                                                                 json.dumps(result, ensure_ascii=False).encode())
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.answer("")

    def do_POST(self):
        self.answer(self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8"))


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8765), Handler)
    print("listening on %d" % server.server_port, flush=True)
    server.serve_forever()
