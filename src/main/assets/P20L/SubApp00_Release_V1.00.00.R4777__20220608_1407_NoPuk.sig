CHILDSUB01 version=01.00.00
Placeholder child application package for the stand-in SP01 terminal (stubs/standin/P20LTerminal).
