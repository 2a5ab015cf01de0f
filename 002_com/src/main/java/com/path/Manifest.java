package com.path;

public final class Manifest {
}
