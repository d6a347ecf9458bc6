#!/usr/bin/env python3
"""git merge driver for out-of-build.txt: a line stays when both sides keep it, or when one side added it."""
import sys
base, ours, theirs = (open(p).read().splitlines() for p in sys.argv[1:4])
o, b = set(base), set(theirs)
keep = [l for l in ours if (l in b) or (l not in o)]
seen = set(keep)
extra = [l for l in theirs if l not in o and l not in seen]
with open(sys.argv[2], 'w') as f:
    f.write('\n'.join(keep + extra) + '\n')
