/*
 * Builds field names for interior finish details from templates: bathroom names get a level digit
 * in place of the placeholder, while built-in and finish names get the given level and room
 * substituted.
 */
package com.quareto.android.util;

public class InteriorFinish {
	
	public static enum BathroomLevel{
		bath01("bath_1pcs_ra#"), bath02("bath_2pcs_ra#"), bath03("bath_3pcs_ra#"), bath04("bath_4pcs_ra#"),
		bath05("bath_5pcs_ra#"),bath06("bath_6pcs_ra#"), bath07("bath_7pcs_ra#"), bath08("bath_8pcs_ra#");
		
		private String desc;
		
		BathroomLevel(String desc){
			this.desc= desc;
		}
		
		/**
		 * Maps base to 5, main to 1, second to 2, third to 3 and fourth to 4, ignoring case;
		 * anything else, null included, also gives 1. For example bath03 with "second" gives
		 * "bath_3pcs_ra2".
		 */
		public String getDesc(String level){
			if("base".equalsIgnoreCase(level))
				return desc.replace("#", "5");
			else 
				if("main".equalsIgnoreCase(level))
					return desc.replace("#", "1");
				else 
					if("second".equalsIgnoreCase(level))
						return desc.replace("#", "2");
					else 
						if("third".equalsIgnoreCase(level))
							return desc.replace("#", "3");
						else 
							if("fourth".equalsIgnoreCase(level))
								return desc.replace("#", "4");
							else return desc.replace("#", "1");
		}
	}
	
	public static enum BuildIns{
		dishwasher("l_level_room_dishwasher"), garbageDisposal("l_level_room_garbage_disposal"),
		stove("l_level_room_stove"), oven("l_level_room_oven"),
		fridge("l_level_room_fridge"), carburetor("l_level_room_carburetor"),
		sinks("l_level_room_sinks");
		
		private String desc;
		
		BuildIns(String desc){
			this.desc= desc;
		}
		/**
		 * The level is substituted before the room, e.g. dishwasher with level "2" and room
		 * "kitchen" gives "l_2_kitchen_dishwasher"; a null argument makes String.replace throw.
		 */
		public String getDesc(String level, String room){
			return desc.replace("level", level).replace("room", room);
		}
	}
	
	public static enum CustomLevel{
		walls01("l_level_room_interior_finish_walls_01"), walls02("l_level_room_interior_finish_walls_02"), 
		walls03("l_level_room_interior_finish_walls_03"), walls04("l_level_room_interior_finish_walls_04"),
		walls05("l_level_room_interior_finish_walls_05"),
		ceilings01("l_level_room_interior_finish_ceilings_01"), ceilings02("l_level_room_interior_finish_ceilings_02"), 
		ceilings03("l_level_room_interior_finish_ceilings_03"), ceilings04("l_level_room_interior_finish_ceilings_04"),
		ceilings05("l_level_room_interior_finish_ceilings_05"),
		custom01("l_level_room_interior_finish_01"), custom02("l_level_room_interior_finish_02"),
		flooring("l_level_room_flooring");
		private String desc;
		
		CustomLevel(String desc){
			this.desc= desc;
		}
		/**
		 * Same substitution as BuildIns, e.g. flooring with "1" and "den" gives
		 * "l_1_den_flooring".
		 */
		public String getDesc(String level, String room){
			return desc.replace("level", level).replace("room", room);
		}
	}
	
}
