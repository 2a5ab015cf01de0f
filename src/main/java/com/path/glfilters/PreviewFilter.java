package com.path.glfilters;

public class PreviewFilter extends DefaultRenderFilter {
}
