#!/usr/bin/env python3
"""Stand-in for the indoor data, route and brand icon servers, which can't be had here.

    python3 stubs/indoor_server.py [--port N] [--data DIR]

listens on 127.0.0.1 (port 0: a free one) and prints "listening on 127.0.0.1:PORT".
It serves, from the building files in DIR (default: stubs/data):

  GET /ws/mapapi/indoor_maps/?poiid=..&version=..&compress=..
      one status byte, then for status 0 the building in IndoorParser's layout;
      1: version equals the building's (no new data), 2: no such building; gzip when compress=true.
  GET /ws/transfer/navigation/indoor?buildingid=..&startid=..&startidtype=..&stopid=..&stopidtype=..
      (or startfloor, startx, starty in lon/lat degrees in place of startid; id type 1 a shop,
      2 a facility): a route in the JSON IndoorRouteRequest reads; unknown places: no "route".
  GET /icons/<name>.png, /icons/<name>@2x.png
      the file DIR/icons/<name>.png, 404 when absent.

A building file is DIR/<poiid>.json; the poiid is also the building's PID. Its fields:
  version, cpid, name, name_en, type, center [lon, lat] in degrees, default_floor,
  pano, location, routing (0/1), lift_type (facility type code of the lifts),
  outline [[x, y], ...], shop_categories / pub_categories [{type, name}], and
  floors [{index, nona, name, type, parts [outline, ...],
           shops [{cpid, pid, name, type, sndt, logo, outline}],
           pubs / cons [{cpid, pid, name, type, sndt, point [x, y]}]}],
  models {names [..], floors [{index,
           points [{cpid, info, model, to_floor, point}],
           lines [{cpid, info, name, model, to_floor, style, center, points}],
           shops [{cpid, info, model, style}]}]}.
Every x, y is a micro-degree offset from the centre. A shop's label (width, height and radius
in millimetres, anchor in thousandths of a micro-degree) is computed from its outline.
"""
import argparse
import gzip
import json
import math
import os
import struct
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

Y_METERS_PER_DEG6 = 0.11119492  # metres per micro-degree of latitude, as the library uses


def x_meters_per_deg6(lat):
    return Y_METERS_PER_DEG6 * math.cos(lat / 180 * math.pi)


def s(text):
    data = text.encode('utf-8')
    return struct.pack('>H', len(data)) + data


def fixed(text, length):
    return text.encode('utf-8')[:length].ljust(length, b'\0')


def point(p):
    return struct.pack('>ff', p[0], p[1])


def points(ps):
    return b''.join(point(p) for p in ps)


def i32(*values):
    return struct.pack('>%di' % len(values), *values)


def label(outline, lat):
    """The outline's box: its centre in thousandths of a micro-degree, width, height and radius in mm."""
    xs = [p[0] * x_meters_per_deg6(lat) * 1000 for p in outline]
    ys = [p[1] * Y_METERS_PER_DEG6 * 1000 for p in outline]
    width, height = max(xs) - min(xs), max(ys) - min(ys)
    px, py = [p[0] for p in outline], [p[1] for p in outline]
    anchor = ((max(px) + min(px)) * 500, (max(py) + min(py)) * 500)
    return anchor, int(width), int(height), int(min(width, height) / 2)


def part(body):
    """A HeaderV2 part: data length, reserve length 0; absent (length 0) when empty."""
    return i32(len(body), 0) + body


def encode_building(poiid, b):
    lat = b['center'][1]
    floors = b['floors']
    out = i32(b['version'])
    out += s(poiid) + s(b['cpid']) + s(b['name']) + s(b['name_en']) + s(b['type'])
    out += point(b['center']) + i32(b['default_floor'])
    out += bytes([b['pano'], b['location'], b['routing']])
    out += i32(len(floors), len(b['outline'])) + points(b['outline'])
    out += i32(*[f['index'] for f in floors])
    out += b''.join(s(f['nona']) for f in floors) + b''.join(s(f['name']) for f in floors)
    for f in floors:
        out += i32(f['index']) + s(f['type'])
        out += i32(len(f['shops']), len(f['pubs']), len(f['cons']), len(f['parts']))
        for shop in f['shops']:
            anchor, width, height, radius = label(shop['outline'], lat)
            out += b''.join(s(shop[k]) for k in ('cpid', 'pid', 'name', 'type', 'sndt', 'logo'))
            out += i32(0, width, height, radius) + point(anchor)
            out += i32(len(shop['outline'])) + points(shop['outline'])
        for pub in f['pubs'] + f['cons']:
            out += b''.join(s(pub[k]) for k in ('cpid', 'pid', 'name', 'type', 'sndt')) + point(pub['point'])
        for outline in f['parts']:
            out += i32(len(outline)) + points(outline)
    models = b.get('models')
    body = b''
    if models:
        body = i32(len(models['names']), len(models['floors'])) + b''.join(s(n) for n in models['names'])
        for mf in models['floors']:
            body += i32(mf['index'], len(mf['points']), len(mf['lines']), len(mf['shops']))
            for p in mf['points']:
                body += fixed(p['cpid'], 24) + fixed(p['info'], 128)
                body += bytes([p['model'], p['to_floor'] & 0xff]) + point(p['point'])
            for line in mf['lines']:
                body += fixed(line['cpid'], 24) + fixed(line['info'], 128) + s(line['name'])
                body += bytes([line['model'], line['to_floor'] & 0xff]) + i32(line['style'])
                body += point(line['center']) + i32(len(line['points'])) + points(line['points'])
            for shop in mf['shops']:
                body += fixed(shop['cpid'], 24) + fixed(shop['info'], 128)
                body += bytes([shop['model']]) + i32(shop['style'])
    out += part(body)
    shop_cats, pub_cats = b.get('shop_categories', []), b.get('pub_categories', [])
    body = b''
    if shop_cats or pub_cats:
        body = i32(len(shop_cats), len(pub_cats))
        body += b''.join(fixed(c['type'], 8) + fixed(c['name'], 16) for c in shop_cats + pub_cats)
    return out + part(body)


def find_place(b, id_, id_type):
    """(floor, (x, y)) of a shop (id type 1, its box centre) or a facility (id type 2)."""
    for f in b['floors']:
        if id_type == '1':
            for shop in f['shops']:
                if shop['cpid'] == id_:
                    xs = [p[0] for p in shop['outline']]
                    ys = [p[1] for p in shop['outline']]
                    return f, ((max(xs) + min(xs)) / 2, (max(ys) + min(ys)) / 2)
        elif id_type == '2':
            for pub in f['pubs'] + f['cons']:
                if pub['cpid'] == id_:
                    return f, tuple(pub['point'])
    return None


def route(b, poiid, q):
    lon0, lat0 = b['center']
    mx = x_meters_per_deg6(lat0)

    def meters(a, c):
        return math.hypot((c[0] - a[0]) * mx, (c[1] - a[1]) * Y_METERS_PER_DEG6)

    if 'startid' in q:
        start = find_place(b, q['startid'], q.get('startidtype'))
    else:
        floor = next((f for f in b['floors'] if str(f['index']) == q.get('startfloor')), None)
        start = floor and (floor, ((float(q['startx']) - lon0) * 1e6, (float(q['starty']) - lat0) * 1e6))
    stop = find_place(b, q.get('stopid'), q.get('stopidtype'))
    if not start or not stop:
        return {'status': '0', 'info': 'no route'}
    if start[0] is stop[0]:
        legs = [(start[0], start[1], stop[1], 'arrive')]
    else:
        lifts = [p for p in start[0]['pubs'] + start[0]['cons'] if p['type'] == b['lift_type']]
        if not lifts:
            return {'status': '0', 'info': 'no lift'}
        lift = tuple(min(lifts, key=lambda p: meters(start[1], p['point']))['point'])
        legs = [(start[0], start[1], lift, 'lift'), (stop[0], lift, stop[1], 'arrive')]
    navi = [{'action': action, 'buildingId': poiid, 'floor': str(f['index']), 'fn': f['name'],
             'geometry': [{'x': lon0 + p[0] / 1e6, 'y': lat0 + p[1] / 1e6} for p in (a, c)],
             'segDistance': int(round(meters(a, c)))} for f, a, c, action in legs]
    return {'route': [{'status': '1', 'buildingId': poiid,
                       'distance': sum(n['segDistance'] for n in navi),
                       'path': {'naviInfoList': navi}}]}


class Handler(BaseHTTPRequestHandler):
    data_dir = 'stubs/data'

    def load(self, poiid):
        path = os.path.join(self.data_dir, os.path.basename(poiid or '') + '.json')
        if not poiid or not os.path.isfile(path):
            return None
        with open(path, encoding='utf-8') as f:
            return json.load(f)

    def reply(self, code, body, content_type):
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path.rstrip('/') == '/ws/mapapi/indoor_maps':
            b = self.load(q.get('poiid'))
            if b is None:
                body = bytes([2])
            elif q.get('version') == str(b['version']):
                body = bytes([1])
            else:
                body = bytes([0]) + encode_building(q['poiid'], b)
            if q.get('compress') == 'true':
                body = gzip.compress(body)
            self.reply(200, body, 'application/octet-stream')
        elif url.path.rstrip('/') == '/ws/transfer/navigation/indoor':
            b = self.load(q.get('buildingid'))
            answer = route(b, q['buildingid'], q) if b else {'status': '0', 'info': 'no building'}
            self.reply(200, json.dumps(answer, ensure_ascii=False).encode('utf-8'), 'application/json')
        elif url.path.startswith('/icons/'):
            name = os.path.basename(url.path)[:-len('.png')].replace('@2x', '')
            path = os.path.join(self.data_dir, 'icons', name + '.png')
            if url.path.endswith('.png') and os.path.isfile(path):
                with open(path, 'rb') as f:
                    self.reply(200, f.read(), 'image/png')
            else:
                self.reply(404, b'', 'text/plain')
        else:
            self.reply(404, b'', 'text/plain')

    def log_message(self, fmt, *args):
        pass


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--port', type=int, default=0)
    parser.add_argument('--data', default=os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data'))
    args = parser.parse_args()
    Handler.data_dir = args.data
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('listening on 127.0.0.1:%d' % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    sys.exit(main())
