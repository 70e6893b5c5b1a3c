/*
 * Pairs a tag cloud with a date range slider over a set of dated documents. Moving the slider
 * gathers the terms of documents in the range, sums their frequencies and passes them to the
 * TagCloud as weights. Clicking a cloud item toggles its selection. Selecting takes the next free
 * colour and adds the item's per-date frequencies as a curve on the slider's plot; deselecting
 * returns the colour and removes the curve.
 */
package representation.layouts;

import data.Doc;
import data.TagFreqInTime;
import data.nlp.Term;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;

import org.apache.commons.collections15.Transformer;

import representation.slider.DoubleRangeSlider;

public class TimeCloud<T> extends JPanel {
	
	Vector<Doc<T>> docs;
	
	//percentage of the height
	double TIME_HEIGHT = 0.1;
	/**
	 * Together with TIME_HEIGHT these stack the label, cloud and slider from top to bottom and sum
	 * to the full height.
	 */
	double CLOUD_HEIGHT = 0.75;
	double SLIDER_HEIGHT = 0.15;
	double PLOT_HEIGHT = 0.1;
	
	/**
	 * Fraction of the full date span shown when the panel opens.
	 */
	double INTERVAL = 0.2;
	
	DoubleRangeSlider rangeSlider;
	public TagCloud<T> cloud;
	
	public JLabel timePeriodLabel;
	public DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
	
	/**
	 * Each entry pairs a clicked item with its outline colour; the cloud reads this same vector.
	 */
	Vector<SelectedTag> selectedTags;
	
	int [] rgbs = new int[]{0xDC143C, 0x6495ED, 0x7FFF00, 
			0xFFFF00, 0xDA70D6 ,0xA0522D, 0x6B8E23, 0xFA8072, 
			0x483D8B, 0xFFEBCD, 0x8B8B, 0x1E90FF, 
			0x228B22, 0x191970, 0xFF7F, 0x8B4513};
	
	/**
	 * Colours not yet given to a selected item, kept in rgbs order. Selecting takes the first one
	 * and deselecting puts one back, so at most rgbs.length items are selected at once.
	 */
	Vector <Color> colorChart;
	
	@SuppressWarnings("unchecked")
	public TimeCloud(final Vector<Doc<T>> docs, int width, int height){ 
		
		setLayout(null);
		setSize(width, height);
		
		// With no documents the panel keeps only its size, and none of the child components are
		// created.
		if (docs.size()==0) {
			System.err.println("No Data"); 
			return;
		}
		
		colorChart = new Vector <Color>();
		for(int i = 0; i < rgbs.length; i++)
			colorChart.add(new Color (rgbs[i]));
		
		this.docs = (docs);
		// Sorts the caller's vector in place, since this.docs is the same object.
		Collections.sort(this.docs, new Comparator<Doc>(){
			@Override
			public int compare(Doc d0, Doc d1) {			
				return (d0.getDate().compareTo(d1.getDate()));
			}
		});
		
		selectedTags = new Vector<SelectedTag>();
		
		Vector <String> orderedTags = new Vector <String> ();
		Date min = docs.get(0).getDate(), max = docs.get(0).getDate();
		for (Doc<T> doc:docs) {			
			if (doc.getDate().compareTo(min) < 0)
				min = doc.getDate();
			if (doc.getDate().compareTo(max) > 0)
				max = doc.getDate();
		}
		// e.g. a span of 100 days gives 20 days.
		long interval = (long)((max.getTime()-min.getTime())*INTERVAL);
		
		//time period
		timePeriodLabel = new JLabel();
		timePeriodLabel.setBackground(Color.LIGHT_GRAY);
		timePeriodLabel.setOpaque(true);
		timePeriodLabel.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		timePeriodLabel.setBounds(0, 0, 
				getWidth(), 
				(int)(getHeight()*TIME_HEIGHT));
		
		add(timePeriodLabel);
		cloud = new TagCloud<T>();
		cloud.setBounds(0, (int)(getHeight()*TIME_HEIGHT), 
				getWidth(), (int)(getHeight()*CLOUD_HEIGHT));
		cloud.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		cloud.setSelectedTags(selectedTags);
		add(cloud);		
		rangeSlider = new DoubleRangeSlider(
				min.getTime(), max.getTime(), 
				min.getTime(), max.getTime());
		rangeSlider.setDateFormatter(formatter);
		add(rangeSlider);
		rangeSlider.setBounds(0, (int)(getHeight()*(CLOUD_HEIGHT+TIME_HEIGHT)),
				getWidth(), (int)(getHeight()*SLIDER_HEIGHT));
		
		rangeSlider.setEnabled(true);
		rangeSlider.getModel().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				Date low = new Date((long)rangeSlider.getLowValue());
				Date high = new Date((long)rangeSlider.getHighValue());
				
				timePeriodLabel.setText("    "
						+formatter.format(low)+" > "
						+formatter.format(high));
				
				Vector <T> tags = new Vector<T>();
				for (Doc<T> doc:docs){									
					// Both bounds are inclusive, so a doc dated exactly on low or high is kept.
					if (!doc.getDate().before(low) && !doc.getDate().after(high))
						for (T t:doc.getAllTerms()){
							// Equal terms from several docs are merged by adding each frequency
							// onto a copy of the first one kept, so the docs' own terms stay as
							// they are.
							if (!tags.contains(t))
								tags.add((T) new Term(t.toString(), ((Term) t).getFreq()));
							else
								((Term)tags.get(tags.indexOf(t))).addFreq(((Term) t).getFreq());
						}
				}
				// Weight is the summed frequency; the null padding added by setTags weighs 0.
				cloud.setTags(tags, new Transformer<T, Integer>() {
					@Override
					public Integer transform(T tag) {						
						if (tag == null) return 0;
						return ((Term)tag).getFreq();
					}
				});						
			}
		});
		
		//mouse selection
		cloud.addMouseListener(new MouseInputAdapter() {
			public void mouseClicked(MouseEvent event) {
				T clickedTag = cloud.getTagAt(event.getPoint());
				int i;
				if (clickedTag == null) return;
				if ((i=selectedTags.indexOf(clickedTag)) != -1){
					//deselect
                    int ind1 = 0;
                    int ind2 = 0;
        			if(colorChart.size()>0){
        				while(!(new Color(rgbs[ind1])).equals(selectedTags.elementAt(i).color)){
    	    				while (!colorChart.get(ind2).equals(new Color(rgbs[ind1]))){
    	    					ind1++;
    	    					if ((new Color(rgbs[ind1])).equals(selectedTags.elementAt(i).color)){
    	    						ind1 = -1;
    	    						break;
    	    					}
    	    				}
    	    				if(ind1 == -1 || ind2>=colorChart.size()) break;
    	    				ind2++;
        				}
        			}
        			// give the color back to the chart at its original position
        			colorChart.add(ind2, selectedTags.elementAt(i).color);
        			selectedTags.removeElementAt(i);
        			// The plot is addressed with the same index as selectedTags, since selections
        			// and curves are appended together.
        			rangeSlider.removeFromFreqPlot(i);
				}
				else{
					//select
					//search for the tag in the docs
					if(!colorChart.isEmpty()){
					selectedTags.add(new SelectedTag(clickedTag, colorChart.firstElement()));
					int j;
					
					//search
					Vector<TagFreqInTime> freqs = new Vector<TagFreqInTime>();
					for (Doc<T> doc:docs){
						// i is reused here as the term's index within a document.
						if ((i=doc.getAllTerms().indexOf(clickedTag)) != -1){
							// The probe has the doc's time and frequency 0; a hit adds this doc's
							// frequency onto that entry, otherwise a new entry starts for the
							// date.
							if ((j=freqs.indexOf(new TagFreqInTime(doc.getDate().getTime(), 0))) != -1){ 
								freqs.get(j).addToFreq(((Term)doc.getAllTerms().get(i)).getFreq());
							}
							else
								freqs.add(new TagFreqInTime(
										doc.getDate().getTime(), 
										((Term)doc.getAllTerms().get(i)).getFreq()));
						}
					}
					Collections.sort(freqs);
					//add to freqPlot
					rangeSlider.addToFreqPlot(freqs, colorChart.firstElement());
					
					// Removed only after the plot has read it through firstElement.
					colorChart.remove(0);
					}
				}
				cloud.repaint();
				rangeSlider.repaint();
			}
		});

		// The listener is attached above, so a change caused here fills the cloud and label for
		// the last fifth of the date span.
		rangeSlider.setLowValue(max.getTime()-interval);
	}
	
	public class SelectedTag{
		public T tag;
		public Color color;
		
		public SelectedTag(T tag, Color color){
			this.tag = tag;
			this.color = color;
		}
		
		@Override
		public boolean equals(Object arg0) {
			// Equality uses only the tag, so the colour plays no part in lookups.
			if (!(arg0 instanceof TimeCloud.SelectedTag)){
				return false;
			}
			return this.tag.equals(((SelectedTag)arg0).tag);
		}
		
		@Override
		public String toString(){
			return tag.toString();
		}
	}
}
