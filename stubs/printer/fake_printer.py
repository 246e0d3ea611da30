#!/usr/bin/env python3
"""Stand-in for a network receipt printer (not a real device).

A network receipt printer takes each print job as the raw bytes (ESC/POS, text in GBK) of one TCP
connection on its raw printing port. This listener does the same and writes each job it receives
to a file job-<n>.bin in the output directory, numbered on from the jobs already there; a
connection that sends nothing (a connect check or a printer search) is not a job.

Start:  python3 stubs/printer/fake_printer.py [port] [output_dir]
        (defaults: port 9100, output dir ./printer-jobs; it listens on 127.0.0.1 only)
In the cashier, add a network printer with IP 127.0.0.1; when the port is not 9100, let the
printer search find it with -Dprinter.search.hosts=127.0.0.1:<port>.
"""
import os
import socketserver
import sys
import threading

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 9100
OUT_DIR = sys.argv[2] if len(sys.argv) > 2 else "printer-jobs"
_count = 0
_lock = threading.Lock()


class Job(socketserver.BaseRequestHandler):
    def handle(self):
        global _count
        data = bytearray()
        while True:
            chunk = self.request.recv(65536)
            if not chunk:
                break
            data += chunk
        if not data:
            return
        with _lock:
            _count += 1
            path = os.path.join(OUT_DIR, "job-%d.bin" % _count)
        with open(path, "wb") as f:
            f.write(data)
        print("job %d: %d bytes -> %s" % (_count, len(data), path), flush=True)


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


if __name__ == "__main__":
    os.makedirs(OUT_DIR, exist_ok=True)
    _count = len([name for name in os.listdir(OUT_DIR) if name.startswith("job-")])  # a restart adds to the jobs there
    with Server(("127.0.0.1", PORT), Job) as server:
        print("fake printer on 127.0.0.1:%d, jobs in %s" % (PORT, os.path.abspath(OUT_DIR)), flush=True)
        server.serve_forever()
