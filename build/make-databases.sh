#!/usr/bin/env bash
# Builds the SQLite databases the app ships in src/main/assets from build/databases.sql (one
# "-- database: <file>" section each). Uses the sqlite3 command when present, else python3.
set -euo pipefail
cd "$(dirname "$0")/.."
SQL=build/databases.sql
OUT=src/main/assets
mkdir -p "$OUT"
for db in $(sed -n 's/^-- database: //p' "$SQL"); do
  section=$(awk -v db="$db" '/^-- database: /{on=($3==db); next} on' "$SQL")
  rm -f "$OUT/$db"
  if command -v sqlite3 >/dev/null 2>&1; then
    printf '%s\n' "$section" | sqlite3 "$OUT/$db"
  else
    printf '%s\n' "$section" | python3 -c 'import sqlite3,sys; c=sqlite3.connect(sys.argv[1]); c.executescript(sys.stdin.read()); c.commit(); c.close()' "$OUT/$db"
  fi
  echo "$OUT/$db"
done
