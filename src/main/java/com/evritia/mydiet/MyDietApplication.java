/*
 * Loads six meal categories of recipes from XML assets into memory, sorts each list by a saved
 * preference or shuffles it, and serves lookups and title searches over them. initApplication sets
 * up the font, builds the categories, starts AlarmManagerFood and creates the Volley queue and
 * image loader, so it has to run before getFoods or getFood are used. Food ids come from one
 * counter shared by all categories, which lets getFood match on id. getFoods(category, name)
 * stores its matches in searchFoods, and getSearchFoods reads them back.
 */
package com.evritia.mydiet;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evritia.mydiet.models.Food;
import com.evritia.mydiet.models.FoodCategory;
import com.evritia.mydiet.utils.AlarmManagerFood;
import com.evritia.mydiet.utils.Constants;
import com.evritia.mydiet.utils.Constants.Category;
import com.evritia.mydiet.utils.Constants.Order;
import com.evritia.mydiet.utils.XmlDomDocument;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MyDietApplication extends Application {
	
	public static boolean DEBUG								= false;
	
	private ArrayList<FoodCategory> foodCategory;
	private ArrayList<Food> searchFoods;
	private Typeface trebuchetMstypeFace;
	/**
	 * Handed out by getStartId and never reset, so a rebuild through initApplication keeps
	 * counting on from the earlier ids.
	 */
	private int startId										= 0;
	/**
	 * Static and set in initVolley, so these are shared across the whole process once
	 * initApplication has run.
	 */
	public static RequestQueue requestQuee;
	public static ImageLoader imageLoader;
	
	public void initApplication() {
		this.trebuchetMstypeFace 				= Typeface.createFromAsset(getAssets(), "Trebuchet_MS.ttf");
		createFoodCategories();
		initAlarmManager();
		initVolley();
	}
	
	private void initVolley() {
		requestQuee 							= Volley.newRequestQueue(getApplicationContext());
		imageLoader								= new ImageLoader(requestQuee, new ImageLoader.ImageCache() {
			// LruCache counts each entry as one by default, so this keeps at most 20 bitmaps and
			// evicts the least recently used.
			final LruCache<String, Bitmap> mCache	= new LruCache<String, Bitmap>(20); 
			
			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				mCache.put(url, bitmap);
				
			}
			
			@Override
			public Bitmap getBitmap(String url) {
				return mCache.get(url);
			}
		});
		
	}
	
	public void initAlarmManager() {
		new AlarmManagerFood(this);
	}
	
	public void createFoodCategories() {
		// A fresh list on each call, so a rebuild replaces earlier categories instead of appending
		// to them; the call order below fixes the order of the combined list in getFoods(null).
		this.foodCategory 			= new ArrayList<FoodCategory>();
		buildCategory(Category.BREAKFAST);
		buildCategory(Category.MORNING_SNACK);
		buildCategory(Category.LUNCH);
		buildCategory(Category.AFTERNOON_SNACK);
		buildCategory(Category.DINNER);
		buildCategory(Category.EVENING_SNACK);		
	}
	
	
	private void buildCategory(Category category) {
		// buildFoods returns null when the asset can't be opened or parsed.
		ArrayList<Food> foods		= buildFoods(category);
		
		SharedPreferences sp		= getSharedPreferences(Constants.SHARED_PREF_TAG, Context.MODE_PRIVATE);
		// Zero means random order; any other value is used as an index into Order.values().
		int iOrder					= sp.getInt(Constants.SP_SPINNER_FOOD_ORDER, 0);		
		
		if (iOrder != 0) {
			try {
				// If sorting throws IllegalArgumentException, the saved order is reset to 0 and
				// the whole application is rebuilt, which makes a new foodCategory list; the
				// return skips adding this category.
				Collections.sort(foods, new FoodComparator(Order.values()[iOrder]));
			} catch(IllegalArgumentException e) {
				e.printStackTrace();
				sp.edit().putInt(Constants.SP_SPINNER_FOOD_ORDER, 0).commit();
				initApplication();
				return;
			}
		} else {
			//shuffle the foods/ random order
			Collections.shuffle(foods, new Random(System.nanoTime()));
		}
		
		// The list handed over here is the one later returned by getFoods for this category.
		this.foodCategory.add(new FoodCategory(category, foods));
		
	}
	
	private ArrayList<Food> buildFoods(Category category) {
		InputStream is 				= null;
		try {
			is 						= getAssets().open(getXmlFileName(category));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Open failures are only printed; the null return leaves the decision to the caller.
		if (is == null) {
			return null;
		}
		
		ArrayList<Food> foods;
		XmlDomDocument doc			= null;
		try {
			doc 					= new XmlDomDocument(is);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if (doc == null) {
			return null;
		}
	
		Document document 			= doc.getDocument();
		
		// getElementsByTagName matches food elements at any depth in the document, in document
		// order.
		NodeList nList 				= document.getElementsByTagName("food");
		
		foods 						= new ArrayList<Food>();
			
		for (int i = 0; i < nList.getLength(); i++) {
			Node fNode				= nList.item(i);
			// Only element nodes are read; any other node in the list is skipped.
			if (fNode.getNodeType() == Node.ELEMENT_NODE) {
				Element element		= (Element) fNode;

				// - TITLE
				String title		= element.getElementsByTagName("title").item(0).getTextContent();
				// - KCAL
				int kcal			= Integer.valueOf(element.getElementsByTagName("kcal").item(0).getTextContent());
				// - SMALL IMAGE
				String smallImage	= element.getElementsByTagName("smallimage").item(0).getTextContent();
				// - BIG IMAGE
				String bigImage		= element.getElementsByTagName("bigimage").item(0).getTextContent();	
				// - MINUTES
				int minutes			= Integer.valueOf(element.getElementsByTagName("minutes").item(0).getTextContent());	
				// - DESCRIPTION
				String description	= element.getElementsByTagName("description").item(0).getTextContent().replaceAll("\\\\n","\\\n");	
				// - INGREDIENTS
				Node nIngredients			= element.getElementsByTagName("ingredients").item(0);
				// - GET THE INGREDIENT CHILD NODES
				NodeList nlIngredients			= nIngredients.getChildNodes();
				
				Food food 			= new Food();
				// getStartId post-increments, so the first food gets 0; if breakfast holds 10
				// foods, the morning snack foods start at 10.
				food.setId(getStartId());
				food.setTitle(title);
				food.setKcal(kcal);
				food.setSmallImageUrl(smallImage);
				food.setBigImageUrl(bigImage);
				food.setMinutes(minutes);
				food.setDescription(description);
			
				ArrayList<String> ingredients	= new ArrayList<String>();
				// Only element children of ingredients are kept, so whitespace text between them
				// is skipped; each adds its first child's text, so a child holding "2 eggs" adds
				// "2 eggs".
				for (int j = 0; j < nlIngredients.getLength(); j++) {
					Node nIngredient			= nlIngredients.item(j);
					if (nIngredient.getNodeType() == Node.ELEMENT_NODE) {
						Element eIngredient		= (Element) nIngredient;
						
						ingredients.add(eIngredient.getFirstChild().getNodeValue());
					}
				}
				food.setIngredients(ingredients);		
				foods.add(food);
			}
		}
		return foods;
	}
	
	/**
	 * A category without a mapped file throws NullPointerException, which buildFoods does not
	 * catch.
	 */
	private String getXmlFileName(Category category) throws NullPointerException {
		String s	= null;
		switch(category) {
			case BREAKFAST:
				s			= Constants.XML_BREAKFAST;
				break;
			case MORNING_SNACK:
				s			= Constants.XML_MORNING_SNACK;
				break;
			case LUNCH:
				s 			= Constants.XML_LUNCH;
				break;
			case AFTERNOON_SNACK:
				s 			= Constants.XML_AFTERNOON_SNACK;
				break;
			case DINNER:
				s 			= Constants.XML_DINNER;
				break;
			case EVENING_SNACK:
				s		 	= Constants.XML_EVENING_SNACK;
				break;
			default:
				throw new NullPointerException("Category not found!");						
		}
		return s;
	}
	
	private int getStartId() {
		return startId++;
	}
	
	public ArrayList<Food> getFoods(Category category) throws NullPointerException
	{		
		ArrayList<Food> foods = null;
		// A null category joins every category, in build order, into a new list; a named category
		// returns the stored list itself, so changes made by a caller change the stored order.
		if (category == null) {
			foods	= new ArrayList<Food>();
			for (FoodCategory fc : foodCategory) {
				foods.addAll(fc.getFoods());
			}
		} else {
			for (FoodCategory fc : foodCategory) {
				if (fc.getCategory() == category) {
					// There is no break, so if several entries match, the last one wins.
					foods	= fc.getFoods();
				}
			}
			
			if (foods == null){
				throw new NullPointerException("Category not found !");
			}
		}		
		return foods;
	}
	
	public Typeface getTrebuchetTypeFace() {
		return this.trebuchetMstypeFace;
	}
	
	/**
	 * With a null category the id is looked up across all categories.
	 */
	public Food getFood(Category cat, int id) throws NullPointerException {

		for (Food f : getFoods(cat)) {
			if (f.getId() == id) {
				return f;
			}
		}		
		throw new NullPointerException("Food not found !");
	}
	
	public ArrayList<Food> getSearchFoods() {
		return this.searchFoods;
	}
	
	/**
	 * Each call replaces searchFoods; a null name or one under 3 characters leaves it empty.
	 * Matching is a case-insensitive substring test, so "egg" finds "Scrambled Eggs".
	 */
	public void getFoods(Category category, String foodName) {
		this.searchFoods	= new ArrayList<Food>();
		if (foodName != null) {
			if(foodName.length() >= 3) {
				ArrayList<Food> foods	= getFoods(category);				
				for (Food f : foods) {
					if (StringUtils.containsIgnoreCase(f.getTitle(), foodName)) {
						this.searchFoods.add(f);
					}
				}
			}
		}
	}
	
	private class FoodComparator implements Comparator<Food>
	{
		private Order order;
		
		public FoodComparator(Order order) {
			this.order	= order;
		}
		
		@Override
		public int compare(Food f1, Food f2) {
			int iOrder						= 0;
			// An Order value not handled below returns 0 for every pair, so the sort keeps the
			// loaded order.
			switch(order) {
				case ALPHABETIC: 
					// String.compareTo compares UTF-16 values, so uppercase titles sort before
					// lowercase ones.
					iOrder 	= f1.getTitle().compareTo(f2.getTitle());
					break;
				case ALPHABETIC_REVERSE:
					// Swapping the operands gives Z to A.
					iOrder 	= f2.getTitle().compareTo(f1.getTitle());
					break;
				case TIME_ASC:
					// Shortest preparation time first; equal minutes compare as 0.
					if (f1.getMinutes() == f2.getMinutes()) {
						iOrder = 0;
						break;
					}
				
					if (f1.getMinutes() < f2.getMinutes()) {
						iOrder = -1;						
					} else if(f1.getMinutes() > f2.getMinutes()) {
						iOrder = 1;
					}						
					break;
				case TIME_DESC:
					// Operands are swapped, so the longest time comes first.
					if (f2.getMinutes() == f1.getMinutes()) {
						iOrder = 0;
						break;
					}
					
					if (f2.getMinutes() < f1.getMinutes()) {
						iOrder = -1;						
					} else if(f2.getMinutes() > f1.getMinutes()) {
						iOrder = 1;
					}						
					break;
				// Lowest kcal first; KCAL_DESC below swaps the operands to put the highest first.
				case KCAL_ASC:
					if (f1.getKcal() < f2.getKcal()) {
						iOrder = -1;						
					} else if(f1.getKcal() > f2.getKcal()) {
						iOrder = 1;
					} else {
						iOrder = 0;
					}					
					break;
				case KCAL_DESC:
					if (f2.getKcal() < f1.getKcal()) {
						iOrder = -1;						
					} else if(f2.getKcal() > f1.getKcal()) {
						iOrder = 1;
					} else {
						iOrder = 0;
					}					
					break;							
			}
			return iOrder;
		}						
	}
}
