#!/usr/bin/env bash
# Developer check: compile the whole tree (serialised across parallel users with a lock) and
# print the compiler errors, optionally only those whose path matches $1.
cd "$(dirname "$0")/.." || exit 1
exec 9>/tmp/hairfit-build.lock; flock 9
mvn -o -q -B compile > /tmp/hairfit-compile.log 2>&1; rc=$?
sed 's/\x1b\[[0-9;]*m//g' /tmp/hairfit-compile.log | grep -E '^\[ERROR\]|^e: ' | grep -E "${1:-.}" | sort -u | head -${2:-200}
echo "compile rc=$rc (full log /tmp/hairfit-compile.log)"
