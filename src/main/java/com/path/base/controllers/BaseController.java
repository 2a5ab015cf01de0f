package com.path.base.controllers;

/**
 * Base abstract class for all controllers
 */
public abstract class BaseController  {
}
