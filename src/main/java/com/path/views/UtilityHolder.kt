/*
 * Empty class whose private constructor blocks instantiation from outside.
 */
package com.path.views

class UtilityHolder private constructor()
