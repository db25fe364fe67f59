# Signature list of dangerous system files, one a line: <md5 in hex> <name> <description>
