/*
 * Holds one economic calendar entry as mutable fields read and written through plain getters and
 * setters, with no checks on any value. The entry nests a list of child rows of the inner Childs
 * type, and each child carries its own Charts. Every field starts as null (Id as 0) until a setter
 * fills it, and each setter stores the reference it is given.
 */
package com.velrodor.information.module;

import java.util.List;

/**
 * 经济类Module
 */
public class EconomicCalendaModule {
		private int Id;
		private String Time;
		private String Country;
		private String Name;
		private String Importance;
		private String BeforeValue;
		private String CalculatedValue;
		private String PublishValue;
		private String WaveValue;
		/**
		 * Child rows of this entry; getChildsList returns null until setChildsList is called.
		 */
		private List<Childs> ChildsList;
		/**
		 * These fields share their names with their types, so inside this class a bare Description
		 * or Charts used as a value means the field, not the type.
		 */
		private Description Description;
		private Charts Charts;
		
		public int getId() {
			return Id;
		}
		public void setId(int id) {
			Id = id;
		}
		public String getTime() {
			return Time;
		}
		public void setTime(String time) {
			Time = time;
		}
		public String getCountry() {
			return Country;
		}
		public void setCountry(String country) {
			Country = country;
		}
		public String getName() {
			return Name;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getImportance() {
			return Importance;
		}
		public void setImportance(String importance) {
			Importance = importance;
		}
		public String getBeforeValue() {
			return BeforeValue;
		}
		public void setBeforeValue(String beforeValue) {
			BeforeValue = beforeValue;
		}
		public String getCalculatedValue() {
			return CalculatedValue;
		}
		public void setCalculatedValue(String calculatedValue) {
			CalculatedValue = calculatedValue;
		}
		public String getPublishValue() {
			return PublishValue;
		}
		public void setPublishValue(String publishValue) {
			PublishValue = publishValue;
		}
		public String getWaveValue() {
			return WaveValue;
		}
		public void setWaveValue(String waveValue) {
			WaveValue = waveValue;
		}
		public List<Childs> getChildsList() {
			return ChildsList;
		}
		public void setChildsList(List<Childs> childsList) {
			ChildsList = childsList;
		}
		
		public Description getDescription() {
			return Description;
		}
		public void setDescription(Description description) {
			Description = description;
		}
		public Charts getCharts() {
			return Charts;
		}
		public void setCharts(Charts charts) {
			Charts = charts;
		}
		/**
		 * Non-static inner class, so building one with new needs an enclosing
		 * EconomicCalendaModule instance. It repeats only part of the outer fields: it has no Id,
		 * Time, Country, WaveValue, child list or Description.
		 */
		public class Childs{
			private String Name;
			private String Importance;
			private String BeforeValue;
			private String CalculatedValue;
			private String PublishValue;
			private Charts Charts;
			
			public String getName() {
				return Name;
			}
			public void setName(String name) {
				Name = name;
			}
			public String getImportance() {
				return Importance;
			}
			public void setImportance(String importance) {
				Importance = importance;
			}
			public String getBeforeValue() {
				return BeforeValue;
			}
			public void setBeforeValue(String beforeValue) {
				BeforeValue = beforeValue;
			}
			public String getCalculatedValue() {
				return CalculatedValue;
			}
			public void setCalculatedValue(String calculatedValue) {
				CalculatedValue = calculatedValue;
			}
			public String getPublishValue() {
				return PublishValue;
			}
			public void setPublishValue(String publishValue) {
				PublishValue = publishValue;
			}
			public Charts getCharts() {
				return Charts;
			}
			public void setCharts(Charts charts) {
				Charts = charts;
			}
		}
}
