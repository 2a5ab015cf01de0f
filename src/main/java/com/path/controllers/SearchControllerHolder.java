/*
 * Holds SearchController's single instance, built when this class is first used.
 */
package com.path.controllers;

class SearchControllerHolder {
    final static SearchController instance = new SearchController();
}
