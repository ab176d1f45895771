#!/usr/bin/env python3
"""Writes a placeholder drawable: a small PNG of one solid colour.

Usage: placeholder.py NAME RRGGBB [WIDTH HEIGHT]  -> src/main/res/drawable/NAME.png
"""
import os
import struct
import sys
import zlib


def png(width, height, rgb):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    row = b'\x00' + bytes(rgb) * width
    return (b'\x89PNG\r\n\x1a\n'
            + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * height, 9))
            + chunk(b'IEND', b''))


def main():
    name, colour = sys.argv[1], sys.argv[2]
    width, height = (int(sys.argv[3]), int(sys.argv[4])) if len(sys.argv) > 4 else (48, 48)
    folder = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'res', 'drawable')
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, name + '.png'), 'wb') as out:
        out.write(png(width, height, bytes.fromhex(colour)))


if __name__ == '__main__':
    main()
