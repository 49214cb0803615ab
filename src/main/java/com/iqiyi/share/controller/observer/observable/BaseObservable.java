/*
 * Holds one current value and a set of observers. When setData sees a change, it posts one task
 * through Application.runOnUIThread, and that task passes the value to each observer through the
 * subclass's update. The CopyOnWriteArrayList lets observers be added or removed during a pass
 * without disturbing the iteration.
 */
package com.iqiyi.share.controller.observer.observable;

import com.iqiyi.share.system.Application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseObservable<T, O> {
	
	protected List<O> observers = new CopyOnWriteArrayList<O>();
	protected T data;
	
	public void registerObserver(O observer){
		// Membership is checked with equals, so registering the same observer twice keeps a single
		// entry and it is notified once.
		if(!observers.contains(observer)){
			observers.add(observer);
		}
	}
	
	public void removeObserver(O observer){
		int index = observers.indexOf(observer);
		if(index >= 0){
			observers.remove(index);
		}
	}
	
	public void notifyObservers(){
		if(observers.size() == 0) return;
		Application.getInstance().runOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				// The task reads the data field when it runs, not when it was posted. If setData
				// is called twice in quick succession, observers can receive the later value
				// twice.
				Iterator<O> interator = observers.iterator();
				while(interator.hasNext()){
					O observer = interator.next();
					update(observer, data);
				}
			}
		});
	}
	
	public synchronized  T getData(){
		return data;
	}
	
	public synchronized  void setData(T data){
		// Observers are notified only when the value changes by equals, and null counts as a
		// value. For example, null to A notifies, A to an equal A does not, and A to null
		// notifies.
		if(data != null){
			if(this.data == null){
				this.data = data;
				notifyObservers();
			}else{
				if(!this.data.equals(data)){
					this.data = data;
					notifyObservers();
				}
			}
		}else{
			if(this.data != null){
				this.data = data;
				notifyObservers();
			}
		}
	}
	
	protected abstract void update(O observer, T data);
	
}
