/* Stand-in for the FMOD and FMOD Studio libraries (libfmod.so and libfmodstudio.so are both built
   from this file): Main only loads them before the game's own library, so they hold nothing. */
