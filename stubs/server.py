#!/usr/bin/env python3
"""Stand-in for the two servers the app talks to, on port 80 of this machine (stubs/hosts points the
app's host names here):
- the ad-list server: POST packagename to .../getad.php or .../getadexit.php answers
  {"success": 1, "data": [...]} from ads.json, leaving out the asking package ("success": 0 when
  nothing is left);
- the video page server: /@user/video/<id> is a page whose script holds videoData and the play
  address /play/<id>, which answers vid:<id>%.
Usage: python3 stubs/server.py [COMMAND...]: serves while COMMAND runs and exits with its code;
without a command it serves until stopped."""
import json
import os
import re
import subprocess
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

ADS = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'ads.json')


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'  # answers the ad client's "Expect: 100-continue" at once

    def do_POST(self):
        if not re.search(r'/getad(exit)?\.php$', self.path):
            return self.answer(404, 'text/plain', 'not found')
        form = parse_qs(self.rfile.read(int(self.headers.get('Content-Length', 0))).decode())
        asking = form.get('packagename', [''])[0]
        with open(ADS) as ads:
            apps = [app for app in json.load(ads) if app['package_name'] != asking]
        self.answer(200, 'application/json', json.dumps({'success': 1 if apps else 0, 'data': apps}))

    def do_GET(self):
        host = self.headers.get('Host', 'www.tiktok.com')
        page = re.search(r'/video/(\d+)', self.path)
        play = re.search(r'^/play/(\d+)', self.path)
        if page:
            data = json.dumps({'videoData': {'itemInfos': {'id': page.group(1), 'video': {
                'urls': ['http://%s/play/%s' % (host, page.group(1))]}}}})
            self.answer(200, 'text/html', '<html><body><script>window.__INIT_PROPS__ = %s</script></body></html>' % data)
        elif play:
            self.answer(200, 'text/plain', 'ftyp isom vid:%s%% mdat' % play.group(1))
        else:
            self.answer(404, 'text/plain', 'not found')

    def answer(self, code, kind, body):
        body = body.encode()
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', 80), Handler)
    server.handle_error = lambda request, address: None  # a test that ends before its answer
    if len(sys.argv) == 1:
        server.serve_forever()
    threading.Thread(target=server.serve_forever, daemon=True).start()
    sys.exit(subprocess.call(sys.argv[1:]))
