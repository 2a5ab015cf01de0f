package com.path.server.path.model2;

/**
 * Layout of an explore section. unknown is the fallback for unrecognised "item_layout" values.
 */
public enum ExploreSection$SectionType {
	card,
	grid,
	flow,
	grid_rich,
	flow_rich,
	list_rich,
	unknown
}
