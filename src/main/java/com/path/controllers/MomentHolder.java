/*
 * Mutable box that carries a fetched moment from MomentFetchCallback back to fetchMoment.
 */
package com.path.controllers;

import com.path.server.path.model2.Moment;

class MomentHolder {
  Moment moment;
}
